/*
 * An empty public class with no fields, methods or behavior.
 */
package com.elretra.manager.parentmodule.utils;

public class ParentPlaceholder {
}
