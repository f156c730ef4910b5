/*
 * Keeps, for each object by identity, an insertion-ordered list of the string ids it is known by,
 * so equal but distinct objects never share an entry. addId skips duplicate ids, getFirstId
 * returns the earliest remaining id, and removeId drops the object entirely once its last id is
 * gone, so contains means at least one id.
 */
package nx.core.internal;

import java.io.Serializable;
import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.List;

import mzz.util.Preconditions;

public class ObjectIdManager implements Serializable {

  private static final long serialVersionUID = 1L;

  private final IdentityHashMap<Object, List<String>> idsFromObjects = new IdentityHashMap<Object, List<String>>();

  public boolean contains(Object object) {
    return idsFromObjects.containsKey(object);
  }

  /**
   * Every read goes through here, so asking for the ids of an unknown object fails the state check
   * instead of returning null.
   */
  private List<String> idsOf(Object object) {
    Preconditions.checkState(contains(object), "No ids defined for node [%s]", object);
    List<String> ids = idsFromObjects.get(object);
    Preconditions.checkState(ids != null && ids.size() > 0, "No ids defined for node [%s]", object);
    return ids;
  }

  public List<String> getIds(Object object) {
    return idsOf(object);
  }
  
  public String getFirstId(Object object) {
    List<String> ids = idsOf(object);
    Preconditions.checkState(ids.size() > 0, "No ids defined for node [%s]", object, ids);
    return ids.get(0);
  }

  public void removeId(Object object, String id) {
    List<String> ids = idsOf(object);
    Preconditions.checkState(ids.contains(id),
            "Id cannot be removed since it is not defined for node. Node: [%s], Id: [%s]",
            object, id);

    ids.remove(id);

    if (ids.size() == 0) {
      idsFromObjects.remove(object);
    }
  }

  public void addId(Object object, String id) {
    if (!contains(object)) {
      idsFromObjects.put(object, new LinkedList<String>());
    }

    List<String> ids = idsFromObjects.get(object);

    if (!ids.contains(id)) {
      ids.add(id);
    }
  }
}
