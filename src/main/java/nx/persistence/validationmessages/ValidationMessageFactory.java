/*
 * Supplies the validation messages a caller attaches to a statement checked against a network.
 * Messages with fixed wording come from shared static instances, while messages that carry data, a
 * list of children or free text, are built new on each call. isViolation sorts any message into
 * allowed or rejected by its type alone, so callers need not know which concrete message they
 * hold.
 */
package nx.persistence.validationmessages;

import java.util.List;

import nx.persistence.validationmessages.v01.ConnectionAlreadyDefined;
import nx.persistence.validationmessages.v01.ConnectionNotDefined;
import nx.persistence.validationmessages.v01.IsPossible;
import nx.persistence.validationmessages.v01.NodeAlreadyDefined;
import nx.persistence.validationmessages.v01.NodeNotDefined;
import nx.persistence.validationmessages.v01.NodeToBeAppendedToNotDefined;
import nx.persistence.validationmessages.v01.NodeToBeRemovedHasChildren;
import nx.persistence.validationmessages.v01.NodeToBeReplacedNotDefined;
import nx.persistence.validationmessages.v01.OriginatingNodeNotDefined;
import nx.persistence.validationmessages.v01.TargetNodeNotDefined;
import nx.persistence.validationmessages.v01.UnclassifiedError;

public class ValidationMessageFactory
{
	
	/**
	 * The check is by type, so any IsPossible counts as no violation, including the separate
	 * IsPossible.noViolations instance and deserialized copies; a null message is not an instance,
	 * so it counts as a violation.
	 */
	public static boolean isViolation(ValidationMessage message)
	{
		return !(message instanceof IsPossible);
	}
	
	/**
	 * These message classes keep no instance fields and read everything from the statement passed
	 * to describe, so one instance can serve every statement.
	 */
	private static final ValidationMessage noViolations = new IsPossible();
	private static final ValidationMessage connectionAlreadyDefined = new ConnectionAlreadyDefined();
	private static final ValidationMessage connectionNotDefined = new ConnectionNotDefined();
	private static final ValidationMessage nodeAlreadyDefined = new NodeAlreadyDefined();
	private static final ValidationMessage nodeNotDefined = new NodeNotDefined();
	private static final ValidationMessage nodeToBeReplacedNotDefined = new NodeToBeReplacedNotDefined();
	private static final ValidationMessage originatingNodeNotDefined = new OriginatingNodeNotDefined();
	private static final ValidationMessage nodeToBeAppendedToNotDefined = new NodeToBeAppendedToNotDefined();
	private static final ValidationMessage targetNodeNotDefined = new TargetNodeNotDefined();
	
	public static ValidationMessage getNoViolations()
	{
		return noViolations;
	}

	public static ValidationMessage getConnectionAlreadyDefined()
	{
		return connectionAlreadyDefined;
	}

	public static ValidationMessage getConnectionNotDefined()
	{
		return connectionNotDefined;
	}

	public static ValidationMessage getNodeAlreadyDefined()
	{
		return nodeAlreadyDefined;
	}

	public static ValidationMessage getNodeNotDefined()
	{
		return nodeNotDefined;
	}

	/**
	 * A new object is needed because the children differ per case; the list is handed straight to
	 * the constructor, which keeps the same reference.
	 */
	public static ValidationMessage nodeToBeRemovedHasChildren(List<String> children)
	{
		return new NodeToBeRemovedHasChildren(children);
	}
	
	public static ValidationMessage getNodeToBeReplacedNotDefined()
	{
		return nodeToBeReplacedNotDefined;
	}

	public static ValidationMessage getOriginatingNodeNotDefined()
	{
		return originatingNodeNotDefined;
	}

	public static ValidationMessage getNodeToBeAppendedToNotDefined()
	{
		return nodeToBeAppendedToNotDefined;
	}

	public static ValidationMessage getTargetNodeNotDefined()
	{
		return targetNodeNotDefined;
	}

	/**
	 * Built on each call because the text varies; describe later returns this text verbatim and
	 * ignores the statement.
	 */
	public static ValidationMessage unclassifiedError(String message)
	{
		return new UnclassifiedError(message);
	}
	
	
}
