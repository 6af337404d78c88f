// Stand-in for com.iflytek.cloud.InitListener (speech SDK): the public name of the init listener
// a_2 that g.a(Context, a_2) reports to.
package com.iflytek.cloud;

public interface InitListener extends a_2 {
}
