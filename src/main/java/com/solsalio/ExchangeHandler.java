/*
 * Turns messages posted to it into UI actions on ExchangeActivity, on the looper of the thread
 * that created it. what 1 to 6 and 9 show fixed warnings through BitmapLoader.show. 7 copies the
 * submitted form onto the activity and starts ExchangeInfoFetcher behind a progress dialog. 8
 * shows an exchange result and, for arg1 2, refreshes the count and popup. 10 closes the loading
 * dialog and then shows either an error or the fetched counts. arg1 picks the variant inside 7, 8
 * and 10, and any other what or arg1 value does nothing.
 */
package com.solsalio;

import android.os.Handler;
import android.os.Message;

import com.util.BitmapLoader;
import com.util.Logger;

final class ExchangeHandler extends Handler {

	/**
	 * Every case reads or writes this activity's fields directly, so they must be set by onCreate
	 * before any message arrives.
	 */
	final ExchangeActivity activity;

	ExchangeHandler(ExchangeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 1: { 
			// Validation warnings pass 0, false to show, unlike the 1, true used for results and
			// server messages.
			BitmapLoader.show(this.activity, "手机号码不能为空", 0, false);
			break;
		}
		case 2: {
			BitmapLoader.show(this.activity, "两次输入手机号不一致,请重新输入手机号码",
					0, false);
			break;
		}
		case 3: { 
			BitmapLoader
					.show(this.activity, "领奖地址不能为空", 0, false);
			break;
		}
		case 4: {
			BitmapLoader.show(this.activity, "身份证号不能为空", 0,
					false);
			break;
		}
		case 5: {
			BitmapLoader.show(this.activity, "领奖姓名不能为空", 0,
					false);
			break;
		}
		case 6: {
			BitmapLoader
					.show(this.activity, "请输入正确的姓名", 0, false);
			break;
		}
		case 7: {
			// obj holds the fields one each, so a space inside a field shifts none of the others.
			String[] parts = (String[]) message.obj;
			// arg1 1 reads three parts and blanks the address fields. 2 and 3 read five parts and
			// blank the phone confirmation. 4 reads only productId. Blanking keeps a previous
			// form's values from going out with this one.
			switch (message.arg1){
			case 1: {
				// This case needs at least three entries in parts, and cases 2 and 3 need five.
				activity.productId = parts[0];
				activity.phone = parts[1];
				activity.phoneConfirm = parts[2]; 
				activity.address = "";
				activity.idNumber = "";
				activity.recipientName = "";
				Logger.log("商品兑换1--> " + activity.productId + " telstr = " + activity.phone + " telagin = " + activity.phoneConfirm
						+ " address = " + activity.address + " idstr = " + activity.idNumber + " namestr = " + activity.recipientName);
				 
				try{
					Logger.log("duihuanInfo-->requestExchangeNum");		
					new ExchangeInfoFetcher(activity).start();
				} catch(Exception ex){
					Logger.log("in duihuanInfo thread err " + ex.toString());
				} 
				
				// The dialog shows after the fetcher starts. A what 10 reply is handled on this
				// same looper only after this method returns, so the dismiss cannot come before
				// the show.
				activity.showProgress("正在获取兑换信息,请稍等...");
				break;
			}
			case 2: {  
				activity.productId = parts[0];
				activity.phone = parts[1];
				activity.phoneConfirm = "";
				activity.address = parts[2];
				activity.idNumber = parts[3];
				activity.recipientName = parts[4];
				Logger.log("商品兑换2--> " + activity.productId + " telstr = " + activity.phone + " telagin = " + activity.phoneConfirm
						+ " address = " + activity.address + " idstr = " + activity.idNumber + " namestr = " + activity.recipientName);
				try{
					Logger.log("duihuanInfo-->requestExchangeNum");		
					new ExchangeInfoFetcher(activity).start();
				} catch(Exception ex){
					Logger.log("in duihuanInfo thread err " + ex.toString());
				} 
				activity.showProgress("正在获取兑换信息,请稍等...");
				break;
			}
			case 3: {
				activity.productId = parts[0];
				activity.phone = parts[1];
				activity.phoneConfirm = "";
				activity.address = parts[2];
				activity.idNumber = parts[3];
				activity.recipientName = parts[4];
				Logger.log("商品兑换3--> " + activity.productId + " telstr = " + activity.phone + " telagin = " + activity.phoneConfirm
						+ " address = " + activity.address + " idstr = " + activity.idNumber + " namestr = " + activity.recipientName);
				
				try{
					Logger.log("duihuanInfo-->requestExchangeNum");		
					new ExchangeInfoFetcher(activity).start();
				} catch(Exception ex){
					Logger.log("in duihuanInfo thread err " + ex.toString());
				} 
				activity.showProgress("正在获取兑换信息,请稍等...");
				break;
			}
			// Only productId changes; phone, address and the other fields keep whatever the
			// previous form set.
			case 4: {  	
				activity.productId = parts[0];
				try{
					Logger.log("duihuanInfo-->requestExchangeNum");		
					new ExchangeInfoFetcher(activity).start();
				} catch(Exception ex){
					Logger.log("in duihuanInfo thread err " + ex.toString());
				} 
				activity.showProgress("正在获取兑换信息,请稍等...");
				break;
			}
			default:
				break;
			 	
			}
			break;
		}
		case 8: {
			
			switch(message.arg1){
			case 1: {
				BitmapLoader
						.show(this.activity, (String) message.obj, 1, true);
				break;
			}
			case 2:{
				Logger.log("兑换物品之后的翡翠数目case 8 :" + activity.feicuiText);
				
				BitmapLoader.show(this.activity, (String)message.obj, 1, true);
				
				// Blank or all-space text shows 0 instead of an empty label.
				if(activity.feicuiText.trim().compareTo("") == 0){
					activity.feicuiCountText.setText("0");
				}
				else {
					activity.feicuiCountText.setText(activity.feicuiText);
				}
				// feicuiCount and pointsCount here are whatever the last what 10, arg1 2 message
				// parsed; this case does not parse feicuiText again.
				activity.popup.refresh(activity.feicuiCount,activity.pointsCount,activity.exchangeInfo,
						activity.rewardA,activity.rewardB,activity.rewardC,activity.rewardD);
				// A successful exchange closes the popup if it is still open.
				if(activity.popup.getPopupWindow().isShowing()) {
					activity.popup.getPopupWindow().dismiss();
				}
				
				break;
			}
			default:
				break;
			}
			
			break;
		}
		case 9: { 
			BitmapLoader.show(this.activity, "您的翡翠或道具不够,无法兑换物品，请购买使用香烟获得翡翠！", 1, true);
			
			break;
		}
		case 10: {
			switch(message.arg1){  
			case 1:  {
				// Nulling the field after cancel and dismiss leaves showProgress nothing to cancel
				// the next time.
				if (this.activity.progressDialog != null) {
					this.activity.progressDialog.cancel();
					this.activity.progressDialog.dismiss();
					this.activity.progressDialog = null;
				}
				BitmapLoader.show(this.activity, (String) message.obj, 1, true);
				break;
			}
			case 2: {
				if (this.activity.progressDialog != null) {
					this.activity.progressDialog.cancel();
					this.activity.progressDialog.dismiss();
					this.activity.progressDialog = null;
				}
				
				Logger.log("请求的翡翠数目case 10 :" + activity.feicuiText);
				if(activity.feicuiText.trim().compareTo("") == 0){
					activity.feicuiCountText.setText("0");
				}
				else {
					activity.feicuiCountText.setText(activity.feicuiText);
				}
				
				// Blank text keeps the previous count; otherwise the untrimmed text must be a
				// plain decimal integer, so "250" parses to 250.
				if(activity.feicuiText.trim().compareTo("") != 0){
					activity.feicuiCount = Integer.parseInt(activity.feicuiText);
				}
				
				if(activity.pointsText.trim().compareTo("") != 0){
					activity.pointsCount = Integer.parseInt(activity.pointsText);
				}
				break;
			}
			default :
				break;
			}
			break;
		}
		default:
			break;
		}
	}
}
