// Stand-in for the maker's outside library (apollon): the marker for classes kept whole by code shrinking.
package com.baidu.apollon;

public interface NoProguard {
}
