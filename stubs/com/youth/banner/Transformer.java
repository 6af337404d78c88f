// Stand-in for com.youth.banner.Transformer (youth5201314 banner library 1.x): the slide change
// animation. Only the plain slide that the code uses.
package com.youth.banner;

public enum Transformer {
	Default
}
