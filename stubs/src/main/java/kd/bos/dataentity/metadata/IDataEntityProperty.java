// Stand-in for the platform's kd.bos.dataentity.metadata.IDataEntityProperty: a named property of an entity or entry type.
package kd.bos.dataentity.metadata;

public interface IDataEntityProperty {

    String getName();

    IDataEntityType getParent();
}
