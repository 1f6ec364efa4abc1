// Stand-in for the platform's kd.bos.dataentity.resource.ResManager: returns the given text.
package kd.bos.dataentity.resource;

public class ResManager {

    public static String loadKDString(String text, String resourceId, String project) {
        return text;
    }
}
