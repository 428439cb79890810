// Stand-in for the kd.bos platform: a scheme filter column.
package kd.bos.metadata.filter;

public class SchemeFilterColumnAp extends FilterColumnAp {
}
