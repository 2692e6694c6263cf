/* Stand-in for the LG U+ in-app billing item use info (a listener parameter type) */
package com.feelingk.lguiab.vo;

public class UseItemInfo {
}
