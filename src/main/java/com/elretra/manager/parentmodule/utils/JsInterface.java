package com.elretra.manager.parentmodule.utils;

/**
 * The object the report-card page reaches as "addmsg". The page calls no method of it that the
 * app answers.
 */
public class JsInterface {
}
