/*
 * Static entry points that return a new insert, append, put, remove or replace factory on every
 * call; no factory instance is cached here.
 */
package nx.persistence;

import app.persistence.factories.AppendFactory;
import app.persistence.factories.InsertFactory;
import app.persistence.factories.PutFactory;
import app.persistence.factories.RemoveFactory;
import app.persistence.factories.ReplaceFactory;

public class StatementFactory {

	public final static InsertFactory newInsertFactory() {
		return new InsertFactory();
	}

	public final static AppendFactory newAppendFactory() {
		return new AppendFactory();
	}

	public final static PutFactory newPutFactory() {
		return new PutFactory();
	}

	public final static RemoveFactory newRemoveFactory() {
		return new RemoveFactory();
	}

	
	public final static ReplaceFactory newReplaceFactory() {
		return new ReplaceFactory();
	}



}
