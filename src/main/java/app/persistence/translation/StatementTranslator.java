/*
 * Converts network statements into managed persistence statements through two entry points, one
 * for modifying and one for retrieving statements. Each entry point checks its input, then walks
 * an instanceof chain and hands the statement to one private translator per type. Retrieving
 * translators mostly turn the statement's subject into a Reference, resolving non-Addressable
 * subjects through the supplied NetworkExecutor, and wrap that reference with the untouched
 * statement in a ManagedRetrievingStatement. Modifying translators resolve the target to an
 * Addressable and rebuild the operation through statement factories or grammars. The class has no
 * fields and every method is static, so each call works only on its arguments.
 */
package app.persistence.translation;

import mzz.util.Preconditions;

import nx.core.Addressable;
import nx.core.Grammars;
import nx.core.NetworkExecutor;
import nx.core.NxBuilder;
import nx.core.NxUtils;
import nx.core.grammars.network.AbstractNetworkStatement;
import nx.core.nodes.v01.Reference;
import nx.core.statements.IsRetrieving;
import nx.core.statements.v01.AppendStatement;
import nx.core.statements.v01.DumpStatement;
import nx.core.statements.v01.ExtractStatement;
import nx.core.statements.v01.FindStatement;
import nx.core.statements.v01.GetChildAtIndexStatement;
import nx.core.statements.v01.GetChildrenReferencesStatement;
import nx.core.statements.v01.GetChildrenStatement;
import nx.core.statements.v01.GetDirectParentsStatement;
import nx.core.statements.v01.GetNodeFromIdStatement;
import nx.core.statements.v01.GetNodeFromReferenceStatement;
import nx.core.statements.v01.GetNodeIdStatement;
import nx.core.statements.v01.GetNodeIndexStatement;
import nx.core.statements.v01.GetNodeReferenceStatement;
import nx.core.statements.v01.GetOwnerStatement;
import nx.core.statements.v01.HasChildStatement;
import nx.core.statements.v01.InsertStatement;
import nx.core.statements.v01.IsReferenceStatement;
import nx.core.statements.v01.LeaveUnchangedStatement;
import nx.core.statements.v01.MatchesStatement;
import nx.core.statements.v01.PutStatement;
import nx.core.statements.v01.RemoveNodeFromNetworkStatement;
import nx.core.statements.v01.RemoveStatement;
import nx.core.statements.v01.ReplaceStatement;
import nx.core.statements.v01.TransformEveryNodeStatement;
import nx.core.utils.NetworkUtils;
import nx.persistence.ModifyingStatement;
import nx.persistence.RetrievingStatement;
import nx.persistence.StatementFactory;
import nx.persistence.StatementTranslationException;
import nx.persistence.statements.v01.ManagedLeaveUnchangedStatement;
import nx.persistence.statements.v01.ManagedPutStatement;
import nx.persistence.statements.v01.ManagedRemoveFromNetworkStatement;
import nx.persistence.statements.v01.ManagedRetrievingStatement;

public class StatementTranslator {

    /**
     * Dispatches on the runtime type; the first matching instanceof branch wins, so if a new type
     * extends an existing one it must be tested before its supertype. Unlike translateRetrieving,
     * the network is not checked here; a null network reaches the translators, which pass it to
     * NetworkUtils.
     */
    public static <GPContext extends NetworkExecutor> ModifyingStatement translateModifying(final AbstractNetworkStatement<?, GPContext> statement, final NetworkExecutor network) {
        // TransformEveryNodeStatement is rejected before the try block, so whatever this check
        // raises is not wrapped by the catch below. A null statement passes this check, since null
        // instanceof anything is false.
        Preconditions.check(!(statement instanceof TransformEveryNodeStatement), "Statement type not permitted for distributed networks. Statement [%s] cannot be translated into a modifiying managed statement.", new Object[]{statement});
        try {
            if (statement instanceof InsertStatement) {
                return translateInsert((InsertStatement) statement, network);
            } else if (statement instanceof AppendStatement) {
                return translateAppend((AppendStatement) statement, network);
            } else if (statement instanceof LeaveUnchangedStatement) {
                // Needs no target or network lookup, so a new leave-unchanged grammar statement is
                // wrapped with a null second argument.
                return new ManagedLeaveUnchangedStatement(Grammars.newLeaveUnchangedStatement(), null);
            } else if (statement instanceof RemoveStatement) {
                return translateRemove((RemoveStatement) statement, network);
            } else if (statement instanceof ReplaceStatement) {
                return translateReplace((ReplaceStatement) statement, network);
            } else if (statement instanceof PutStatement) {
                return translatePut((PutStatement) statement, network);
            } else if (statement instanceof RemoveNodeFromNetworkStatement) {
                return translateRemoveNodeFromNetwork((RemoveNodeFromNetworkStatement) statement, network);
            }

            // Reached for any type without a branch, including a null statement: every instanceof
            // test is false for null, so the message reads Statement [null].
            throw new IllegalStateException("Statement [" + statement + "] cannot be translated into a modifying managed statement.");
        } catch (final StatementTranslationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Unlike the modifying path there is no catch here; both preconditions run before dispatch,
     * and an unhandled type ends in a RuntimeException.
     */
    @SuppressWarnings("unchecked")
    public static <GPContext extends NetworkExecutor, GPResult> RetrievingStatement<GPResult> translateRetrieving(final AbstractNetworkStatement<GPResult, GPContext> statement, final NetworkExecutor network) {
        // A null statement fails here, because null is not an instance of IsRetrieving.
        Preconditions.check(statement instanceof IsRetrieving, "Statement [%s] must implement IsRetrieving.", new Object[]{statement});
        // Thirteen of the sixteen translators below pass this executor to resolveReference or
        // NetworkUtils; only the IsReference, GetNodeFromId and GetChildrenReferences translators
        // ignore it.
        Preconditions.check(network != null, "Statement [%s] cannot be processed as network is <null>", new Object[]{statement});

        if (statement instanceof GetChildrenStatement) {
            return translateGetChildren(statement, network);
        } else if (statement instanceof GetChildrenReferencesStatement) {
            return translateGetChildrenReferences(statement, network);
        } else if (statement instanceof HasChildStatement) {
            return translateHasChild(statement, network);
        } else if (statement instanceof GetNodeFromIdStatement) {
            return translateGetNodeFromId(statement, network);
        } else if (statement instanceof IsReferenceStatement) {
            return translateIsReference(statement, network);
        } else if (statement instanceof GetNodeIdStatement) {
            return translateGetNodeId(statement, network);
        } else if (statement instanceof GetOwnerStatement) {
            return translateGetOwner(statement, network);
        } else if (statement instanceof GetDirectParentsStatement) {
            return translateGetDirectParents(statement, network);
        } else if (statement instanceof GetNodeIndexStatement) {
            return translateGetNodeIndex(statement, network);
        } else if (statement instanceof GetChildAtIndexStatement) {
            return translateGetChildAtIndex(statement, network);
        } else if (statement instanceof GetNodeReferenceStatement) {
            return translateGetNodeReference(statement, network);
        } else if (statement instanceof GetNodeFromReferenceStatement) {
            return translateGetNodeFromReference(statement, network);
        } else if (statement instanceof ExtractStatement) {
            return translateExtract(statement, network);
        } else if (statement instanceof FindStatement) {
            return translateFind(statement, network);
        } else if (statement instanceof MatchesStatement) {
            return translateMatches(statement, network);
        } else if (statement instanceof DumpStatement) {
            return translateDump(statement, network);
        }

        // The cause is a StatementTranslationException wrapped in a plain RuntimeException, not
        // the IllegalStateException used by translateModifying, so callers catching one type will
        // not see the other.
        throw new RuntimeException(new StatementTranslationException("Statement [" + statement + "] cannot be translated into a retrieving managed statement. No translator is definined."));
    }

    // Addressable nodes are referenced directly; any other node is looked up through the network.
    private static Reference<?> resolveReference(final Object node, final NetworkExecutor context) {
        // No network call: the reference is built from the node itself.
        if (node instanceof Addressable) {
            return NxBuilder.referenceOf((Addressable) node);
        } else {
            // Otherwise the node is wrapped in a relay-grammar statement and executed on the
            // executor, whose result is taken as the reference; this costs one execute call per
            // translated statement.
            return context.execute(NxUtils.proxyStatement(Grammars.newRelayGrammar().of(node)));
        }
    }

    /**
     * Shared pattern for the resolved-subject translators: the subject becomes a Reference through
     * resolveReference and is stored beside the original, unchanged statement in a
     * ManagedRetrievingStatement.
     */
    private static <GPContext extends NetworkExecutor, GPResult> RetrievingStatement<GPResult> translateFind(final AbstractNetworkStatement<GPResult, GPContext> statement, final NetworkExecutor context) {
        // Class.cast throws ClassCastException if a statement of another type arrives; the
        // dispatch in translateRetrieving guarantees the type. The fully qualified name is the
        // same FindStatement that is imported.
        final Reference<?> reference = resolveReference(nx.core.statements.v01.FindStatement.class.cast(statement).getSubject(), context);
        return new ManagedRetrievingStatement<>(reference, statement);
    }

    private static <GPContext extends NetworkExecutor, GPResult> RetrievingStatement<GPResult> translateExtract(final AbstractNetworkStatement<GPResult, GPContext> statement, final NetworkExecutor context) {
        final Reference<?> reference = resolveReference(nx.core.statements.v01.ExtractStatement.class.cast(statement).getSubject(), context);
        return new ManagedRetrievingStatement<>(reference, statement);
    }

    /**
     * Same resolve-and-wrap as translateFind, with the subject taken from the DumpStatement.
     */
    private static <GPContext extends NetworkExecutor, GPResult> RetrievingStatement<GPResult> translateDump(final AbstractNetworkStatement<GPResult, GPContext> statement, final NetworkExecutor context) {
        final Reference<?> reference = resolveReference(DumpStatement.class.cast(statement).getSubject(), context);
        return new ManagedRetrievingStatement<>(reference, statement);
    }

    private static <GPContext extends NetworkExecutor, GPResult> RetrievingStatement<GPResult> translateMatches(final AbstractNetworkStatement<GPResult, GPContext> statement, final NetworkExecutor context) {
        final Reference<?> reference = resolveReference(nx.core.statements.v01.MatchesStatement.class.cast(statement).getSubject(), context);
        return new ManagedRetrievingStatement<>(reference, statement);
    }

    private static <GPContext extends NetworkExecutor, GPResult> RetrievingStatement<GPResult> translateGetNodeFromReference(final AbstractNetworkStatement<GPResult, GPContext> statement, final NetworkExecutor context) {
        final Reference<?> reference = resolveReference(nx.core.statements.v01.GetNodeFromReferenceStatement.class.cast(statement).getSubject(), context);
        return new ManagedRetrievingStatement<>(reference, statement);
    }

    /**
     * The subject goes to NxBuilder.referenceTo directly instead of resolveReference, so the
     * network is never consulted and context goes unused, even for an Addressable subject.
     */
    private static <GPContext extends NetworkExecutor, GPResult> RetrievingStatement<GPResult> translateIsReference(final AbstractNetworkStatement<GPResult, GPContext> statement, final NetworkExecutor context) {
        final Reference<?> reference = NxBuilder.referenceTo(nx.core.statements.v01.IsReferenceStatement.class.cast(statement).getSubject());
        return new ManagedRetrievingStatement<>(reference, statement);
    }

    private static <GPContext extends NetworkExecutor, GPResult> RetrievingStatement<GPResult> translateGetNodeReference(final AbstractNetworkStatement<GPResult, GPContext> statement, final NetworkExecutor context) {
        final Reference<?> reference = resolveReference(nx.core.statements.v01.GetNodeReferenceStatement.class.cast(statement).getSubject(), context);
        return new ManagedRetrievingStatement<>(reference, statement);
    }

    private static <GPContext extends NetworkExecutor, GPResult> RetrievingStatement<GPResult> translateGetDirectParents(final AbstractNetworkStatement<GPResult, GPContext> statement, final NetworkExecutor context) {
        final Reference<?> reference = resolveReference(nx.core.statements.v01.GetDirectParentsStatement.class.cast(statement).getSubject(), context);
        return new ManagedRetrievingStatement<>(reference, statement);
    }

    private static <GPContext extends NetworkExecutor, GPResult> RetrievingStatement<GPResult> translateGetOwner(final AbstractNetworkStatement<GPResult, GPContext> statement, final NetworkExecutor context) {
        final Reference<?> reference = resolveReference(nx.core.statements.v01.GetOwnerStatement.class.cast(statement).getSubject(), context);
        return new ManagedRetrievingStatement<>(reference, statement);
    }

    private static <GPContext extends NetworkExecutor, GPResult> RetrievingStatement<GPResult> translateGetNodeId(final AbstractNetworkStatement<GPResult, GPContext> statement, final NetworkExecutor context) {
        final Reference<?> reference = resolveReference(nx.core.statements.v01.GetNodeIdStatement.class.cast(statement).getSubject(), context);
        return new ManagedRetrievingStatement<>(reference, statement);
    }

    private static <GPContext extends NetworkExecutor, GPResult> RetrievingStatement<GPResult> translateGetNodeIndex(final AbstractNetworkStatement<GPResult, GPContext> statement, final NetworkExecutor context) {
        final Reference<?> reference = resolveReference(nx.core.statements.v01.GetNodeIndexStatement.class.cast(statement).getSubject(), context);
        return new ManagedRetrievingStatement<>(reference, statement);
    }

    /**
     * The child index is not read here; it stays inside the original statement carried alongside
     * the resolved reference.
     */
    private static <GPContext extends NetworkExecutor, GPResult> RetrievingStatement<GPResult> translateGetChildAtIndex(final AbstractNetworkStatement<GPResult, GPContext> statement, final NetworkExecutor context) {
        final Reference<?> reference = resolveReference(nx.core.statements.v01.GetChildAtIndexStatement.class.cast(statement).getSubject(), context);
        return new ManagedRetrievingStatement<>(reference, statement);
    }

    private static <GPContext extends NetworkExecutor, GPResult> RetrievingStatement<GPResult> translateHasChild(final AbstractNetworkStatement<GPResult, GPContext> statement, final NetworkExecutor context) {
        final Reference<?> reference = resolveReference(nx.core.statements.v01.HasChildStatement.class.cast(statement).getSubject(), context);
        return new ManagedRetrievingStatement<>(reference, statement);
    }

    /**
     * Like translateIsReference, builds the reference with referenceTo and skips the network.
     */
    private static <GPContext extends NetworkExecutor, GPResult> RetrievingStatement<GPResult> translateGetNodeFromId(final AbstractNetworkStatement<GPResult, GPContext> statement, final NetworkExecutor context) {
        final Reference<?> reference = NxBuilder.referenceTo(nx.core.statements.v01.GetNodeFromIdStatement.class.cast(statement).getSubject());
        return new ManagedRetrievingStatement<>(reference, statement);
    }

    private static <GPContext extends NetworkExecutor, GPResult> RetrievingStatement<GPResult> translateGetChildrenReferences(final AbstractNetworkStatement<GPResult, GPContext> statement, final NetworkExecutor context) {
        // The subject is already a Reference and is used as is, with no lookup or conversion.
        final Reference<?> reference = nx.core.statements.v01.GetChildrenReferencesStatement.class.cast(statement).getSubject();
        return new ManagedRetrievingStatement<>(reference, statement);
    }

    private static <GPContext extends NetworkExecutor, GPResult> RetrievingStatement<GPResult> translateGetChildren(final AbstractNetworkStatement<GPResult, GPContext> statement, final NetworkExecutor context) {
        // The only retrieving translator that passes an Addressable rather than a Reference to
        // ManagedRetrievingStatement; NetworkUtils converts the subject using the executor.
        final Addressable node = NetworkUtils.asAddressable(nx.core.statements.v01.GetChildrenStatement.class.cast(statement).getSubject(), context);
        return new ManagedRetrievingStatement<>(node, statement);
    }

    /**
     * Resolves only the target; the operand is passed on as a raw object and the index is
     * forwarded unchanged, so no range check happens here.
     */
    private static ModifyingStatement translateInsert(final InsertStatement statement, final NetworkExecutor context) throws StatementTranslationException {
        final Addressable targetNode = NetworkUtils.asAddressable(statement.getTarget(), context);
        final Object node = statement.getOperand();
        return StatementFactory.newInsertFactory().inserter(node).into(targetNode).atIndex(statement.getIndex());
    }

    /**
     * The appended operand stays a raw object; only the receiving node is converted to
     * Addressable.
     */
    private static ModifyingStatement translateAppend(final AppendStatement statement, final NetworkExecutor context) throws StatementTranslationException {
        final Addressable appendingNode = NetworkUtils.asAddressable(statement.getTarget(), context);
        final Object addedNode = statement.getOperand();
        return StatementFactory.newAppendFactory().appender(addedNode).appendTo(appendingNode);
    }

    private static ModifyingStatement translateRemove(final RemoveStatement statement, final NetworkExecutor context) throws StatementTranslationException {
        final Addressable parentNode = NetworkUtils.asAddressable(statement.getTarget(), context);
        // The operand is already a child Reference, so only the parent needs resolving.
        final Reference<?> childReference = statement.getOperand();
        return StatementFactory.newRemoveFactory().byReference(childReference).from(parentNode);
    }

    /**
     * The replacement stays a raw object; only the target is resolved, and both go straight to the
     * replace builder.
     */
    private static ModifyingStatement translateReplace(final ReplaceStatement statement, final NetworkExecutor context) throws StatementTranslationException {
        final Object replacement = statement.getOperand();
        final Addressable target = NetworkUtils.asAddressable(statement.getTarget(), context);
        return StatementFactory.newReplaceFactory().of(target).with(replacement);
    }

    private static ModifyingStatement translatePut(final PutStatement statement, final NetworkExecutor context) throws StatementTranslationException {
        // toAddressableIfDefined may return something that is not Addressable; only an Addressable
        // result yields a statement.
        final Object node = NetworkUtils.toAddressableIfDefined(statement.getTarget(), context);
        if (node instanceof Addressable) {
            final Addressable putNode = (Addressable) node;
            // Same construction as PutFactory.put, done inline on the cast node.
            return new ManagedPutStatement(Grammars.newPortGrammar().put(putNode));
        }

        // Also reached when node is null, since null fails the instanceof test above.
        throw new IllegalStateException("Cannot put node as node is not Addressable. Node: [" + node + "]");
    }

    private static ModifyingStatement translateRemoveNodeFromNetwork(final RemoveNodeFromNetworkStatement statement, final NetworkExecutor context) throws StatementTranslationException {
        // Resolves the target and builds the same gateway removal as RemoveFactory's
        // RemoveFromNetworkBuilder.
        final Addressable node = NetworkUtils.asAddressable(statement.getTarget(), context);
        return new ManagedRemoveFromNetworkStatement(Grammars.newGatewayGrammar().remove(node).fromNetwork());
    }

}
