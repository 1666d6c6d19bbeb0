// Stand-in for the Umeng push SDK's message entity (not served by any registry). A plain holder
// for the custom payload of a pushed notification.
package com.umeng.message.entity;

public class UMessage {

	public String custom;

	public UMessage() {
	}
}
