/*
 * Names the three kinds of ad control; each constant's toString returns its own name in capitals.
 */
package com.cyvitra.sasv2;

public enum SASControlType {
	INTERSTITIAL {
		@Override
		 public String toString(){
			return "INTERSTITIAL";
		}
	},
	BANNER {
		@Override
		 public String toString(){
			return "BANNER";
		}
	},	
	VIDEO {
		@Override
		 public String toString(){
			return "VIDEO";
		}
	};
	
}
