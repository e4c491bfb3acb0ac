// Stand-in for the maker's base framework (com.x91tec.appshelf, not published; names obfuscated): the type of a
// page's configuration, which BaseAppActivity.getPageConfig() answers (null: none, and no header).
package com.x91tec.appshelf.f;

public class a_2 {
    public static class a {
    }
}
