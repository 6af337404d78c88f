/*
 * Keeps a static stack of activities that callers push and remove, and uses the top entries as the
 * launch point for new screens and as the targets for batch finishing. All state is static. The
 * stack is created on the first push. When a removal empties it, the stack and the singleton are
 * both cleared and the application's exit routine runs. Every method other than pushActivity reads
 * the stack directly, so pushActivity must have run first. Launch helpers add single-top and
 * reorder-to-front flags and go through the parent activity when the top one is hosted inside a
 * group.
 */
package com.fenneLin.activityManager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fenneLin.application.MyApplication;
import com.fenneLin.config.Config;
import com.fenneLin.theme.AppLog;

import java.util.Iterator;
import java.util.Stack;

public final class ActivityStackManager {
	/**
	 * Ordered bottom to top; null until the first push and again after the last removal.
	 */
	private static Stack<Activity> activityStack = null;
	/**
	 * Cleared only when removeActivity empties the stack, which is the state isDestroyed reports.
	 */
	private static ActivityStackManager instance = null;

	private ActivityStackManager() {
	}

	public static boolean isDestroyed() {
		return instance == null;
	}

	public static int getStackSize() {
		return activityStack.size();
	}

	public static ActivityStackManager getInstance() {
		if (instance == null) {
			instance = new ActivityStackManager();
		}
		return instance;
	}

	public static Iterator<Activity> getActivityIterator() {
		return activityStack.iterator();
	}

	/**
	 * Creates the stack on demand, so a push after an emptying removal starts a fresh stack.
	 */
	public static void pushActivity(Activity activity) {
		if (activityStack == null) {
			activityStack = new Stack<Activity>();
		}
		activityStack.push(activity);
	}

	public static void removeActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
			// Removing the last activity tears everything down: both statics are nulled and
			// exitApp runs, which ends the process. Removing an activity that is not on the stack
			// still runs this check.
			if (activityStack.size() <= 0) {
				activityStack = null;
				instance = null;
				MyApplication.getInstance().exitApp();
			}
		}
	}

	/**
	 * Searches from the top down and returns the most recently pushed activity whose exact class
	 * equals cls, so subclasses do not match; returns null when none matches. Example: for stack
	 * [A, B, A] and cls A, the A at index 2 is returned.
	 */
	public static Activity findActivity(Class<?> cls) {
		Activity activity = null;
		if (!activityStack.isEmpty()) {
			int i = activityStack.size() - 1;
			while (i >= 0) {
				activity = activityStack.get(i);
				if (activity.getClass().equals(cls))
					break;
				--i;
			}

			// The loop ends with i at -1 only when nothing matched; activity then still holds the
			// bottom entry, so it is reset here.
			if (i < 0)
				activity = null;
		}
		return activity;
	}

	// activity为空时从栈顶的Activity启动
	public static void startActivityForResult(Activity activity, Class<?> cls,
			int requestCode, Bundle bundle) {
		Activity fromActivity;
		if (activity == null) {
			if (activityStack.size() <= 0) {
				return;
			}
			fromActivity = activityStack.lastElement();
		} else {
			fromActivity = activity;
		}
		// SINGLE_TOP together with REORDER_TO_FRONT brings an existing instance of cls forward
		// instead of stacking a second copy.
		Intent intent = new Intent(fromActivity, cls);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		fromActivity.startActivityForResult(intent, requestCode);
		// The transition is set on the parent only when the activity is hosted in a group and a
		// non-zero animation style is configured.
		if (fromActivity.getParent() != null
				&& Config.SystemSec.iActivityAnimStyle != 0) {
			fromActivity.getParent().overridePendingTransition(
					Config.SystemSec.iActivityOpenEnterAnim,
					Config.SystemSec.iActivityOpenExitAnim);
		}
	}

	/**
	 * Unlike the other launchers, returns the activity used as the launch point, or null when the
	 * stack is empty; finishActivity depends on this value.
	 */
	public static Activity startClassFromTop(Class<?> cls) {
		Activity activity = null;
		if (activityStack.size() > 0) {
			activity = activityStack.lastElement();
			Intent intent = new Intent(activity, cls);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			if (activity.getParent() != null) {
				activity.getParent().startActivity(intent);
			} else {
				activity.startActivity(intent);
			}
		}
		return activity;
	}

	public static void startTopActivity(Intent intent) {
		if (activityStack.size() > 0) {
			Activity fromActivity = activityStack.lastElement();
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			if (fromActivity.getParent() != null) {
				fromActivity.getParent().startActivity(intent);
			} else {
				fromActivity.startActivity(intent);
			}
		}
	}

	public static void startTopActivityByClass(Class<?> cls, Bundle bundle) {
		Activity fromActivity = null;
		if (activityStack.size() > 0) {
			fromActivity = activityStack.lastElement();
			Intent intent = new Intent(fromActivity, cls);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtras(bundle);
			if (fromActivity.getParent() != null) {
				fromActivity.getParent().startActivity(intent);
			} else {
				fromActivity.startActivity(intent);
			}
		}
	}

	public static void startTopActivityForResult(Intent intent, int requestCode) {
		if (activityStack.size() > 0) {
			Activity fromActivity = activityStack.lastElement();
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			fromActivity.startActivityForResult(intent, requestCode);
			if (fromActivity.getParent() != null
					&& Config.SystemSec.iActivityAnimStyle != 0) {
				fromActivity.getParent().overridePendingTransition(
						Config.SystemSec.iActivityOpenEnterAnim,
						Config.SystemSec.iActivityOpenExitAnim);
			}
		}
	}

	/**
	 * Gives the same result as getTopActivity, reached by index instead of lastElement.
	 */
	public static Activity peekTopActivity() {
		int s = activityStack.size();
		if (s <= 0)
			return null;
		return activityStack.get(s - 1);
	}

	public static Activity getTopActivity() {
		if (activityStack.size() > 0) {
			return activityStack.lastElement();
		}
		return null;
	}

	/**
	 * Returns the entry just below the top; null when fewer than two are stacked.
	 */
	public static Activity getPreviousActivity() {
		int s = activityStack.size();
		if (s < 2)
			return null;
		return activityStack.get(s - 2);
	}

	/**
	 * Finishes from the top downward, up to and including the first activity whose class equals
	 * cls. Hosted activities are passed over without being finished, and a null entry ends the
	 * walk. Example: [A, B, C] with cls B finishes C, then B.
	 */
	public static void finishActivitiesAbove(Class<?> cls) {
		for (int i = activityStack.size(); i > 0; --i) {
			Activity activity = activityStack.get(i - 1);
			if (activity == null)
				break;
			if (activity.getParent() == null)
				activity.finish();
			if (activity.getClass().equals(cls)) {
				break;
			}
		}
	}

	/**
	 * Brings cls to the front from the current top activity, then finishes that former top
	 * activity.
	 */
	public static void finishActivity(Class<?> cls) {
		Activity activity = startClassFromTop(cls);
		if (activity != null) {
			activity.finish();
		}
	}

	/**
	 * Stops before the first activity of class cls and keeps it. It also returns when a hosted
	 * activity's parent is of class cls. Example: [A, B, C] with cls A finishes C and B.
	 */
	public static void finishUntilClass(Class<?> cls) {
		int size = activityStack.size();
		while (size > 0) {
			Activity activity = activityStack.get(size - 1);
			if (activity == null)
				break;
			if (activity.getClass().equals(cls))
				break;
			Activity parent = activity.getParent();
			if (parent != null) {
				AppLog.log("2 name = " + parent.getClass().getSimpleName());
				if (parent.getClass().equals(cls))
					return;
			}
			if (parent == null)
				activity.finish();
			--size;
		}
	}

	public static void startTopActivityWithTransition(Class<?> cls,
			Bundle bundle) {
		Activity from = null;
		if (activityStack.size() > 0) {
			from = activityStack.lastElement();
			Intent intent = new Intent(from, cls);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtras(bundle);
			if (from.getParent() != null) {
				from.getParent().startActivity(intent);
				from.getParent().overridePendingTransition(0, 0);
			} else {
				from.startActivity(intent);
				// Passing 0 for both transitions turns off the switch animation.
				from.overridePendingTransition(0, 0);
			}
		}
	}
}
