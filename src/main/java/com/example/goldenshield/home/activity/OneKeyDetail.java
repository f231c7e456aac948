/*
 * Shows one of three fixed question-and-answer pairs, picked by the integer extra "onekey", by
 * filling the title and four text views with inline strings.
 */
package com.example.goldenshield.home.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.example.goldenshield.R;
import com.example.goldenshield.base.BaseActivity;

public class OneKeyDetail extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_onekey_detail);
		// init must run after setContentView because findViewById only finds views in the inflated
		// layout.
		init();
	}

	private void init() {
		
		TextView tvTitle=(TextView)findViewById(R.id.tv_title);
		// A missing extra gives 0, which matches no branch, so all five views keep the layout's
		// own text, as does any value other than 1, 2 or 3.
		int topic = getIntent().getIntExtra("onekey", 0);
		
		
		TextView tvQuestion=(TextView)findViewById(R.id.tv_onekey_question);
		TextView tvContent=(TextView)findViewById(R.id.tv_onekey_content);
		TextView tvQuestion2=(TextView)findViewById(R.id.tv_onekey_question2);
		TextView tvContent2=(TextView)findViewById(R.id.tv_onekey_content2);
		
		
		if(topic==1){
			tvTitle.setText("银行卡问题");
			tvQuestion.setText("中国金盾网联信用卡没申请下来？");
			tvContent.setText("答：请咨询中行客服95566或携带身份证到中国银行查询发卡进度以及不批复原因。");
			tvQuestion2.setText("信用卡额度可以申请多大？");
			tvContent2.setText("答：根据个人的征信情况以及提交的相关材料，由银行决定个人信用额度。详情请咨询银行。");
		}else if(topic==2){
			tvTitle.setText("高速路问题");
			tvQuestion.setText("办理高速鲁通卡如何办理？");
			tvContent.setText("答：可到就近中行网点或登录本手机客户端，准备行驶证、身份证以及银行卡进行申办。");
			tvQuestion2.setText("如何办理安装ETC设备？");
			tvContent2.setText("答： 持相关证明至指定的公路局客服网点办理安装。");
		}else if(topic==3){
			tvTitle.setText("加油问题");
			tvQuestion.setText("中石化优惠加油卡可以多辆车使用吗？");
			tvContent.setText("答：中石化实惠加油卡是独立号段加油卡，享特殊优待，一车一卡，不可多车共用。");
			tvQuestion2.setText("加油卡如何使用反现？");
			// The escaped newlines split this answer into four lines inside the one TextView.
			tvContent2.setText("答：享最高25‰优惠；\n千分之十五返现：自助加油机上F3键，使用积分加油;\n千分之五：自助加油立减5分钱；\n千分之五：登录http://www.saclub.com.cn/index.jsp进行积分兑换。");
		}    	
	}

}
