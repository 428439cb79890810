// Stand-in for the kd.bos platform: the kinds of stored metadata.
package kd.bos.metadata.dao;

public enum MetaCategory {
    Entity,
    Form
}
