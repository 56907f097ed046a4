/**
 * Stand-in for Luban's filter predicate: returns whether the picture at path is to be compressed;
 * a picture it refuses is handed on unchanged.
 */
package top.zibin.luban;

public interface CompressionPredicate {
    boolean apply(String path);
}
