// Stand-in for the platform's kd.bos.dataentity.entity.DynamicObjectCollection: a list of data objects.
package kd.bos.dataentity.entity;

import java.util.ArrayList;

public class DynamicObjectCollection extends ArrayList<DynamicObject> {
}
