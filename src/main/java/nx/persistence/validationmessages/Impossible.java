package nx.persistence.validationmessages;

/**
 * Validation message of type Impossible signals, that a statement cannot be applied on a network 
 * because it conflicts with an existing configuration.
 */
public interface Impossible extends ValidationMessage
{

}
