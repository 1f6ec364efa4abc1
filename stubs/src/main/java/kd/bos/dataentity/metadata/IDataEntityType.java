// Stand-in for the platform's kd.bos.dataentity.metadata.IDataEntityType: an entity or entry type, named, inside its parent.
package kd.bos.dataentity.metadata;

public interface IDataEntityType {

    String getName();

    IDataEntityType getParent();
}
