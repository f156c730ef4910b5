package nx.persistence;

import app.persistence.factories.AppendFactory;
import app.persistence.factories.InsertFactory;
import app.persistence.factories.PutFactory;
import app.persistence.factories.RemoveFactory;
import app.persistence.factories.ReplaceFactory;

public class StatementFactory {

	public final static InsertFactory newNodeBuilder() {
		return new InsertFactory();
	}

	public final static AppendFactory newStatementBuilder() {
		return new AppendFactory();
	}

	public final static PutFactory newStatementVisitor() {
		return new PutFactory();
	}

	public final static RemoveFactory newStatementCollector() {
		return new RemoveFactory();
	}

	
	public final static ReplaceFactory newStatementResolver() {
		return new ReplaceFactory();
	}



}
