package nx.persistence.statements.v01;

import java.io.Serializable;

/**
 * A statement that can be stored and sent as part of a version.
 */
public interface PersistableStatement extends Serializable {

}
