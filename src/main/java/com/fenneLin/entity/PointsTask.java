/*
 * Holds a points task as a loose map; readers cast each value to the type its key implies.
 */
package com.fenneLin.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * A points task of the server (install an app, ...). iParamsMap holds "questId" (Long),
 * "action", "complete" (Integer, 1 when done) and "params0" to "params3" (package name, ...,
 * time of completion).
 */
public class PointsTask {
	public Map<String, Object> iParamsMap = new HashMap<String, Object>();
}
