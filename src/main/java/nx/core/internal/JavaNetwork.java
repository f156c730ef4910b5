/*
 * Keeps a directed, ordered graph of arbitrary Java objects, each stored under a normalized string
 * id. Four structures share state and must change together: objectsFromIds maps an id to its
 * object, connectionsFromId maps an id to its ordered child ids, connectionsToId maps an id to its
 * parent ids, and idsFromObjectsManager maps each object, by identity, back to one or more ids.
 * Operations such as insert and append first turn the parent and child into ids, registering
 * unknown objects through toReference, findOrAddReference, addNode and register. They then record
 * the edge in both directions. disconnect undoes edges and drops nodes that are left without
 * parents.
 */
package nx.core.internal;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mzz.util.CollectionUtils;
import mzz.util.Preconditions;

import nx.core.Addressable;
import nx.core.NetworkExecutor;
import nx.core.NxBuilder;
import nx.core.NxUtils;
import nx.core.decorators.v01.TemporaryAddressableDecorator;
import nx.core.domain.Network;
import nx.core.grammars.network.AbstractNetworkStatement;
import nx.core.nodes.v01.Reference;
import nx.core.utils.NetworkUtils;

public class JavaNetwork implements Serializable, Network {

  private static final long serialVersionUID = 1L;

  private final Map<String, Set<String>> connectionsToId = new HashMap<>();
  /**
   * Order matters because a child's position is its index for insert, getChild and indexOf, and
   * the same child id can appear more than once in one list.
   */
  private final Map<String, List<String>> connectionsFromId = new HashMap<>();
  private final Map<String, Object> objectsFromIds = new HashMap<>();
  /**
   * Keyed by identity, so equal but distinct objects get separate entries, and one object can hold
   * several ids when it is placed under different owners.
   */
  private final ObjectIdManager idsFromObjectsManager = new ObjectIdManager();

  /**
   * Removes one occurrence of the child from the parent's list; a null parent means the child is
   * removed whatever parents it still has.
   */
  private void disconnect(String childAddress, String parentAddress) {
    assert childAddress != null : "Cannot deinitialize a node <null> in network";

    String childId = CollectionUtils.normalizeId(childAddress);
    String parentId = (parentAddress != null ? CollectionUtils
            .normalizeId(parentAddress) : parentAddress);

    if (parentId != null) {
      connectionsFromId.get(parentId).remove(childId);
      // The child can be listed several times under one parent, so the reverse edge stays until
      // the last occurrence is gone.
      if (!connectionsFromId.get(parentId).contains(childId)) connectionsToId.get(childId).remove(parentId);
    }

    // When the given parent is not the parent encoded in the child's own URI, only the edge goes
    // and the child stays registered, even with no parents left.
    if (!(parentId == null || NetworkUtils.getParentUri(childAddress).equals(parentAddress))) {
      return;
    }

    // Reached with no parent or with the URI-derived parent; the node is deleted only if no parent
    // was given or no other parent still holds it.
    if (connectionsToId.get(childId).size() == 0 || parentId == null) {
      // removed completely from network

      List<String> connectionFrom = new ArrayList<>(connectionsFromId.get(childId).size());
      // The copy is iterated because each recursive disconnect removes entries from the original
      // list.
      connectionFrom.addAll(connectionsFromId.get(childId));
      // Each grandchild is detached with this node as parent, so it is deleted in turn only under
      // the same rules.
      for (String childChild : connectionFrom) {
        disconnect(childChild, childId);
      }

      Object objectToRemove = objectsFromIds.get(childId);
      // The object may keep other ids; the manager forgets it only when its last id is gone.
      idsFromObjectsManager.removeId(objectToRemove, childId);

      connectionsFromId.remove(childId);
      connectionsToId.remove(childId);
      objectsFromIds.remove(childId);
    }
  }

  /**
   * Builds baseId from the prefix of the parent's URI plus name, then appends _1, _2 and so on
   * until the id is not a key of objectsFromIds; for example, with baseId and baseId_1 both taken
   * it returns baseId_2.
   */
  private String generateId(String name, Addressable parent, NetworkExecutor network) {
    int counter = 1;
    String baseId = CollectionUtils.toPrefix(parent.getURI()) + name;

    String newId = baseId;

    while (objectsFromIds.keySet().contains(newId)) {
      newId = baseId + "_" + String.valueOf(counter);
      counter++;
    }

    return newId;
  }

  /**
   * Chooses the id for a new node: a decorator's URI for the wrapped object, an Addressable's own
   * URI, a generated id under a registered owner, or a class-based name plus hashCode as the last
   * resort.
   */
  private Reference<?> addNode(Object node, Object owner, int index) {
    Preconditions.checkNotNull(node, "Cannot initialize node <null>");

    if (node instanceof TemporaryAddressableDecorator) {
      return addDecorator((TemporaryAddressableDecorator<?>)node);
    }

    if (node instanceof Addressable) {
      return addAddressable((Addressable)node);
    }

    if (isDefined(owner)) {
      String ownerAddress = getId(owner);

      if (ownerAddress != null) {
        // The abbreviated node text (limit 10) is followed by the index, so a node at index 3 with
        // abbreviated text T gets base T3 under the owner, plus a suffix if that id is taken.
        String id = CollectionUtils.abbreviate(node.toString(), 10) + index;
        return register(node, generateId(id, NxBuilder.referenceTo(ownerAddress), this));
      }
    }

    // Fallback when no registered owner is known: the name from CollectionUtils.nameOf, an
    // underscore and the hashCode.
    return register(node, CollectionUtils.nameOf(node.getClass()) + "_" + String.valueOf(node.hashCode()));
  }

  private Reference<?> addDecorator(TemporaryAddressableDecorator<?> node) {
    return register(node.getDecorated(), node.getURI());
  }

  private Reference<?> addAddressable(Addressable node) {
    return register(node, node.getURI());
  }

  /**
   * Stores the object under the normalized id and gives it empty child and parent collections;
   * registering an id that already exists replaces its object and clears its edges in both tables.
   */
  private Reference<?> register(Object node, String newAddress) {
    Preconditions.checkNotNull(node, "Cannot initialize a node <null> in network");
    Preconditions.checkNotNull(newAddress);

    // A decorator is never stored itself; its wrapped object is registered under the decorator's
    // URI instead.
    if (node instanceof TemporaryAddressableDecorator) {
      return register(((TemporaryAddressableDecorator<?>)node).getDecorated(),
              ((TemporaryAddressableDecorator<?>)node).getURI());
    }

    Preconditions.checkArgument(!(node instanceof TemporaryAddressableDecorator),
            "Node must not be of type AddressableDecorator [%s].", new Object[] { node });

    String nodeId = CollectionUtils.normalizeId(newAddress);

    // register object in network
    objectsFromIds.put(nodeId, node);
    idsFromObjectsManager.addId(node, nodeId);

    // update node structure
    connectionsFromId.put(nodeId, new ArrayList<String>());
    connectionsToId.put(nodeId, new HashSet<String>());

    // attach runs after all tables hold the node, so the node can already look itself up through
    // the network.
    if (node instanceof NetworkAware) {
      ((NetworkAware)node).attach(this);
    }

    return NxBuilder.referenceTo(nodeId);
  }

  /**
   * Maps a node to the object the network actually stores: an Addressable whose normalized URI has
   * an entry yields that stored object, which may be another instance; otherwise the argument
   * itself if its identity is known; else null.
   */
  private final Object resolve(Object node) {
    if (NxUtils.isAddressable(node) &&
            connectionsFromId.containsKey(CollectionUtils.normalizeId(((Addressable)node).getURI()))) {
      return getNode(CollectionUtils.normalizeId(((Addressable)node).getURI()));
    }

    if (idsFromObjectsManager.contains(node)) {
      return node;
    }

    return null;
  }

  private boolean isDefined(Object node) {
    return resolve(node) != null;
  }

  /**
   * Returns the id under which node is linked as child number index of owner, reusing an existing
   * id only when the node already sits at that position under that owner, and otherwise getting a
   * new id from addNode.
   */
  private Reference<?> findOrAddReference(Object node, Object owner, int index) {
    if (!isDefined(node)) {
      if (NxUtils.isAddressable(node)) {
        addAddressable(NxUtils.asAddressable(node));
      }

      return addNode(node, owner, index);
    }

    if (NxUtils.isAddressable(node)) {
      Object declaredObject = unwrap(node);

      // If the wrapped object is already known under other ids, an Addressable's own URI is added
      // as one more id of that same object.
      if (idsFromObjectsManager.contains(declaredObject) &&
              !idsFromObjectsManager.getIds(unwrap(node)).contains(NxUtils.asAddressable(node).getURI())) {
       addAddressable(NxUtils.asAddressable(node)); 
      }
    }

    // A registered URI is used as it is, skipping the ownership and position checks below.
    if (NxUtils.isAddressable(unwrap(node)) &&
            connectionsFromId.containsKey(CollectionUtils.normalizeId(NxUtils.asAddressable(node).getURI()))) {
      return NxBuilder.referenceOf(NxUtils.asAddressable(node));
    }

    // check node's correct ownership!
    Object nodeOwner = getOwner(node);
    // A node held by a different owner, or held by some owner while none is given here, gets a
    // further id so that each placement has its own id.
    if (nodeOwner != null && (owner == null || !getId(nodeOwner).equals(getId(owner)))) {
      return addNode(node, owner, index);
    }

    if (owner != null) {
      List<String> children = getChildIds(NxBuilder.referenceTo(getId(owner)));

      // basic validity checks
      if (children.size() <= index) {
        // Example: an owner with two children and index 2 is past the end, so a new id is made
        // rather than reading children.get(2).
        return addNode(node, owner, index);
      }

      Object resolvedChild = getNode(children.get(index));

      // Compared by identity, not equals, so an equal but distinct object at that position still
      // gets a new id.
      if (resolvedChild != node) {
        return addNode(node, owner, index);
      }
    }

    return NxBuilder.referenceTo(getId(node));
  }

  private Object unwrap(Object node) {
    if (node instanceof TemporaryAddressableDecorator) {
      return ((TemporaryAddressableDecorator<?>)node).getDecorated();
    }

    return node;
  }

  /**
   * Unlike findOrAddReference, ignores owner and position: a known node keeps its current id, an
   * Addressable is registered under its own URI, and anything else goes to addNode under a fixed
   * temporary owner with index 1.
   */
  private Reference<?> toReference(Object node) {
    if (contains(node)) {
      return NxBuilder.referenceTo(getId(node));
    } else if (node instanceof Addressable) {
      return register(unwrap(node), ((Addressable)node).getURI());
    }

    return addNode(node, NxBuilder.referenceTo("http://localhost/nxtemp/"), 1);
  }

  /**
   * Links the child at position i of the parent's list and shifts later children right; an i above
   * the current child count makes List.add throw IndexOutOfBoundsException before the parent edge
   * is recorded. Returns the child itself if it is Addressable, else a temporary decorator that
   * carries its assigned URI.
   */
  @Override
  public Addressable insert(Object parent, Object insertChild, Integer i) {
    // get identifiers for parent and child in network; add nodes to network
    // if they are not already known in network

    Reference<?> parentReference = toReference(parent);
    Reference<?> childReference = findOrAddReference(insertChild, parentReference, i.intValue());

    List<String> parentChildren = connectionsFromId.get(CollectionUtils
            .normalizeId(parentReference.getURI()));
    Preconditions.checkState(parentChildren != null, "Children of owner node not initialized: [%s]",
            insertChild);

    // Both directions are updated together: child lists drive getChildren and indexOf, and parent
    // sets drive getOwner and disconnect.
    parentChildren.add(i.intValue(), childReference.getURI());
    connectionsToId.get(CollectionUtils.normalizeId(childReference.getURI())).add(
            CollectionUtils.normalizeId(parentReference.getURI()));

    return insertChild instanceof Addressable ? (Addressable)insertChild : NxUtils
            .decorateTemporary(insertChild).withURI(childReference.getURI());
  }

  /**
   * Works like insert with the position fixed at the current child count, so the index checked in
   * findOrAddReference is always past the end and a non-Addressable child always goes through
   * addNode here.
   */
  @Override
  public Addressable append(Object parent, Object child) {
    Reference<?> parentReference = toReference(parent);

    List<String> parentChildren = connectionsFromId.get(CollectionUtils.normalizeId(parentReference.getURI()));

    Preconditions.checkState(parentChildren != null, "Children of owner node not initialized: [%s]",
            child);

    Reference<?> childReference = findOrAddReference(child, parentReference, parentChildren.size());
 
    parentChildren.add(childReference.getURI());
    connectionsToId.get(CollectionUtils.normalizeId(childReference.getURI())).add(
            CollectionUtils.normalizeId(parentReference.getURI()));

    return child instanceof Addressable ? (Addressable)child : NxUtils
            .decorateTemporary(child).withURI(CollectionUtils.normalizeId(childReference.getURI()));
  }

  /**
   * Returns a read-only view, not a copy, so it reflects later inserts and removals; callers that
   * change the network while iterating must copy it first, as remove does.
   */
  @Override
  public List<String> getChildIds(Reference<?> parent) {
    // simply return children
    List<String> children = connectionsFromId.get(CollectionUtils.normalizeId(parent.getURI()));

    assert children != null : "No connections are defined for address ["
            + parent.getURI() + "]";

    return Collections.unmodifiableList(children);
  }

  /**
   * Resolves each child id to its stored object in list order, so a duplicated id yields the same
   * object more than once.
   */
  @Override
  public List<Object> getChildren(Object parent) {
    Preconditions.checkNotNull(parent);
    assert contains(parent) : "Cannot determine children of uninitialized node [" + parent + "]";

    Object resolvedParent = resolve(parent);

    assert resolvedParent != null : "Node [" + parent + "] cannot be resolved.";

    String parentId = CollectionUtils.normalizeId(getId(resolvedParent));

    List<String> children = connectionsFromId.get(parentId);
    assert children != null : "Children for node [" + parent + " @ " + parentId + "] have not been initialized.";

    List<Object> results = new ArrayList<Object>();
    for (String childId : children) {
      Object node = getNode(childId);
      assert node != null : "Node object cannot be found for child.\n  Child Id: [" + childId + "]\n  Node Id: [" + parent + "]\n  Children of node: [" + children + "]\n  Children resolved so far: [" + results + "]";
      results.add(node);
    }

    return Collections.unmodifiableList(results);
  }

  @Override
  public Set<String> getParentIds(Reference<?> child) {
    assert contains(child) : "Node [" + child + "] is not defined in network.";

    Set<String> parents = connectionsToId.get(CollectionUtils.normalizeId(child.getURI()));
    Preconditions.checkState(parents != null, "No connections defined for node [%s]", child);

    return Collections.unmodifiableSet(parents);
  }

  /**
   * The parent encoded in the node's own id wins when it is among the parents; otherwise the last
   * element of the HashSet iteration is taken, and that order is not defined, so with several
   * parents any of them can be returned.
   */
  @Override
  public Object getOwner(Object node) {
    assert contains(node) : "Cannot determine owner of uninitialized node [" + node + "]";

    String nodeId = getId(node);

    if (nodeId == null) {
      return null;
    }

    Set<String> parents = getParentIds(NxBuilder.referenceTo(nodeId));

    if (parents == null) {
      return null;
    }

    if (parents.size() == 0) {
      return null;
    }

    String parentId = null;
    for (String parent : parents) {
      parentId = parent;
    }
    // Ids without a slash have no URI-derived parent to prefer.
    String uriParentId = nodeId.contains("/") ? CollectionUtils.normalizeId(NetworkUtils.getParentUri(nodeId)) : null;
    if (parents.contains(uriParentId)) {
      parentId = uriParentId;
    }

    if (parentId == null) {
      return null;
    }

    return getNode(parentId);
  }

  @Override
  public <GPResult, GPNetwork extends NetworkExecutor> GPResult execute(AbstractNetworkStatement<GPResult, GPNetwork> grammar) {
    return grammar.apply(this);
  }

  /**
   * Keeps the id and all its edges, so the children and parents of the old object now belong to
   * the replacement.
   */
  @Override
  public boolean replace(Object replaceChild, Object replaceWith) {
    /* Replaces replaceChild with replaceWith under the same id */

    String childId = CollectionUtils.normalizeId(getId(replaceChild));

    Object nodeToReplace = getNode(childId);
    Object replacement = unwrap(replaceWith);

    // Checked only when assertions are enabled: an Addressable replacement must carry exactly the
    // id being replaced.
    assert !(replaceWith instanceof Addressable) || ((Addressable)replaceWith).getURI().equals(childId) :
              "Replacement node must have the same id as the node to be replaced.\n  Node to be replaced: " +
               childId + "\n" + "  Replacement: " + replaceWith;

    // update object id mapping
    idsFromObjectsManager.removeId(nodeToReplace, childId);
    idsFromObjectsManager.addId(replacement, childId);

    objectsFromIds.put(childId, replacement);

    return true;
  }

  /**
   * An Addressable is identified only by its own URI, which getNode normalizes before the lookup;
   * other objects are identified by the first id the manager recorded for them.
   */
  private String idOf(Object node) {
    Preconditions.checkNotNull(node);

    if (node instanceof Addressable) {
      String id = ((Addressable)node).getURI();

      if (getNode(id) != null) { // via managed objects table
        return id;
      }

      return null;
    }

    // not an addressable - search in manager
    String id = idsFromObjectsManager.getFirstId(node);

    if (id != null) {
      return id;
    }

    return null;
  }

  /**
   * Returns a registered normalized URI of an Addressable directly; otherwise the object must be
   * contained, and idOf is applied to the unwrapped object, so a decorator yields the id of the
   * object it wraps.
   */
  @Override
  public String getId(Object obj) {
    if (obj instanceof Addressable) {
      String result = CollectionUtils.normalizeId(((Addressable)obj).getURI());

      if (contains(NxBuilder.referenceTo(result))) {
        return result;
      }
    }

    Preconditions.checkArgument(contains(obj), "Cannot determine id of undefined node ["
            + obj + "].");

    return idOf(unwrap(obj));
  }

  /**
   * Normalizes first, so both raw URIs and normalized ids find the entry; returns null for unknown
   * ids.
   */
  @Override
  public Object getNode(String id) {
    return objectsFromIds.get(CollectionUtils.normalizeId(id));
  }

  /**
   * The cast is unchecked, so a wrong type parameter shows up as a ClassCastException where the
   * caller uses the result.
   */
  @Override
  public <GPType> GPType dereference(Reference<GPType> reference) {
    return (GPType)getNode(reference.getURI());
  }

  /**
   * Delegates to disconnect, so the child is deleted outright only when this parent is the one
   * encoded in its URI and no other parent remains; otherwise only this one edge is removed.
   */
  @Override
  public boolean deleteChild(Reference<?> parent, Reference<?> deleteChild) {
    Preconditions.checkNotNull(parent);
    Preconditions.checkNotNull(deleteChild);
    
    assert contains(parent) : "Object [" + parent + "] to be deleted from not specified in network.";
    assert contains(deleteChild) : "Object [" + deleteChild + "] to be deleted not specified in network.";

    disconnect(deleteChild.getURI(), parent.getURI());
    return true;
  }

  /**
   * A known node's stored object is replaced by this one under the resolved object's id; an
   * unknown node is registered through toReference.
   */
  @Override
  public boolean update(Object node) {
    if (isDefined(node)) {
      replace(resolve(node), node);
    }
    
    return toReference(node) != null;
  }
  
  /**
   * Works depth first: the children are removed before the node, then the node is detached from
   * the owner getOwner picks, or deleted outright when it has no owner.
   */
  @Override
  public boolean remove(Object node) {
    assert contains(node) : "Error while removing node [" + node + "]. Node is not specified in network."; 
    
    // remove children of object
    Reference<?> reference = toReference(node);
    // Copied because each recursive remove shrinks this node's child list.
    List<String> objectsToRemove = new ArrayList<String>(getChildIds(reference));
    
    for (String objectId : objectsToRemove) {
      Reference<?> childReference = NxBuilder.referenceTo(objectId);
      
      if (!remove(childReference)) { // recursive
        return false;
      }
    }
    
    Object maybeParentNode = getOwner(node);
    
    String maybeParentNodeId = null;
    if (maybeParentNode != null) {
      maybeParentNodeId = getId(maybeParentNode);
    }
    
    disconnect(reference.getURI(), maybeParentNodeId);
    return true;
  }
  
  @Override
  public boolean contains(Object object) {
    return isDefined(object);
  }

  /**
   * True only when the stored object is itself a Reference.
   */
  @Override
  public boolean isReference(String id) {
    if (objectsFromIds.containsKey(CollectionUtils.normalizeId(id))) {
      return objectsFromIds.get(CollectionUtils.normalizeId(id)) instanceof Reference;
    }
    
    return false;
  }

  /**
   * Tries three tests in turn: equal network ids for both sides, NetworkUtils.isSameNode on the
   * raw arguments, and isSameNode between the object stored under the left id and the raw right
   * argument.
   */
  @Override
  public boolean isSame(Object left, Object right) {
    Object leftResolved = null;

    if (isDefined(left)) {
      leftResolved = toReference(left);
    } else {
      leftResolved = left;
    }

    Object rightResolved = null;
    if (isDefined(right)) {
      rightResolved = toReference(right);
    } else {
      rightResolved = right;
    }

    String idLeft = null;
    if (contains(leftResolved)) {
      idLeft = getId(leftResolved);
    }

    String idRight = null;
    if (contains(rightResolved)) {
      idRight = getId(rightResolved);
    }

    if (idLeft != null && idLeft.equals(idRight)) {
      return true;
    }

    if (NetworkUtils.isSameNode(left, right)) {
      return true;
    }

    if (idLeft != null) {
      Object leftObject = getNode(idLeft);

      if (NetworkUtils.isSameNode(leftObject, right)) {
        return true;
      }
    }

    return false;
  }

  /**
   * Looks up the child's position in the child list of the parent that the parent grammar reports,
   * matching by identity against the resolved object.
   */
  @Override
  public int indexOf(Object child) {
    Object resolved = resolve(child);

    Object parent = NxBuilder.newGetParentGrammar().node(child).apply(this);
    assert parent != null : "Cannot determine index of node [" + child + "] without parent in network.";

    List<?> children = NxBuilder.newGetChildrenGrammar().node(parent).apply(this);

    // Example: with equal but distinct children at positions 0 and 2 and the resolved one at 2,
    // indexOf returns 0, the identity test fails, and the scan below returns 2.
    if (children.indexOf(resolved) >= 0 && resolved == children.get(children.indexOf(resolved))) {
      return children.indexOf(resolved);
    }

    // fall back to an identity search
    int index = 0;
    for (Object parentChild : children) {
      if (parentChild == resolved) {
        return index;
      }

      index++;
    }

    throw new IllegalArgumentException("Cannot determine index of node as not defined in parent's children: ["
            + child + "]");
  }

  @Override
  public Object getChild(Object node, int index) {
    assert contains(node) : "Cannot determine node at index in undefined node [" + node + "]";

    Reference<?> reference = toReference(node);
    
    Preconditions.checkState(reference != null, "Node [%s] could not be found in network.", node);

    List<String> childrenIds = getChildIds(reference);

    // Example: with two children, index 2 fails this check and index 1 returns the second child.
    Preconditions.checkState(childrenIds.size() > index, "Node [%s] has no child at index [%s]",
            node, index);

    return getNode(childrenIds.get(index));
  }
}
