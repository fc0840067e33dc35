/*
 * Hands off to KnightWars through ForwardActivity, returning true for
 * passOnUnavailableDataNetwork.
 */
package com.tw.mirizo;

import net.emome.hamiapps.sdk.ForwardActivity;

public class CheckLicense extends ForwardActivity
{
	@Override
	public Class getTargetActivity() {
		return KnightWars.class;
	}
	
	@Override
	public boolean passOnUnavailableDataNetwork() {
		return true;
		
	}
}
