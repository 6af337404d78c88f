// Stand-in for com.iflytek.cloud.SynthesizerListener (speech SDK): the public name of the
// synthesizer listener l that g.a(String, l) reports to.
package com.iflytek.cloud;

public interface SynthesizerListener extends l {
}
