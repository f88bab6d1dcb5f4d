/*
 * Shows one help request with a chosen answer and lets the current user rate that answer on three
 * star scales, or shows an earlier rating as read-only. On creation it reads the creator id, the
 * adopt text and an entry flag from the Intent. It then fetches the request detail from the server
 * and reveals the scrolling content only after that request succeeds. If the detail already holds
 * an evaluation, the bars are locked, the input is hidden and the header switches to viewing mode.
 * Submitting checks the three ratings. When an adopter answer came in the Intent, it first marks
 * that answer adopted with the chosen solve type, and only on a 200 code posts the evaluation,
 * which then closes the screen with result code 201.
 */
package com.example.zongbu_small.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.RequestParams;
import com.example.zongbu_small.R;
import com.example.zongbu_small.base.BaseApplication;
import com.example.zongbu_small.bean.AnswerList;
import com.example.zongbu_small.bean.DemandEvaluate;
import com.example.zongbu_small.bean.ListContentBean;
import com.example.zongbu_small.utils.RichTextUtils;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class EvaluateActivity extends Activity implements OnClickListener {

	private ProgressBar progressBar;
	private ScrollView contentScroll;
	private TextView backText;
	private TextView titleText;
	private ImageView typeIcon;
	private TextView categoryText;
	private TextView timeText;
	private TextView answererName;
	private TextView answerContentText;
	private TextView answerTimeText;
	private TextView headerText, evaluateNoteText;
	private EditText inputEdit;
	private TextView submitText;
	private RatingBar efficiencyBar, communicationBar,resultBar;
	private LinearLayout solveTypeLayout;
	private TextView adoptText;
	private ImageView adoptArrow;
	/**
	 * Read from the "Adopter_answer" extra only when entryFlag is 1. When it is non-null,
	 * submitting marks it adopted before the evaluation is posted.
	 */
	private AnswerList adopterAnswer;
    /**
     * Content of the answer on display, taken from adopterAnswer or from the server's adopted
     * answer, and rendered as rich text.
     */
    private String answerText;

	// 接口的工具类
	private HttpUtils requestClient;
	private Gson gson;
	/**
	 * True once an evaluation exists on the server or has just been saved. While it is false and
	 * entryFlag is non-zero, leaving asks for confirmation first.
	 */
	private boolean evaluated = false;
	/**
	 * The ratings are copied from the bars in validateAndSubmit so the adopt callback can reuse
	 * them later. solveType starts at 1, so a submit without opening the popup sends the first
	 * option.
	 */
	private int efficiencyRating, attitudeRating, resultRating, solveType = 1;
	private PopupWindow solveTypePopup;
	/**
	 * Must hold the new popup state before each rotateAdoptArrow call, because that flag picks the
	 * rotation direction.
	 */
	private boolean popupShowing = false;
	/**
	 * Comes from the "flag_" extra and defaults to 0. With 1, the answer to rate arrives in the
	 * Intent; with 0, it is read from the server detail and back leaves at once.
	 */
	private int entryFlag;
	/**
	 * Comes from the "adopt_content" extra and is passed through unchanged into the result Intent
	 * as AdopterAnswerContent.
	 */
	private String adoptContent;
	private String creatorUserId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_SECURE blocks screenshots and screen capture of this window unless the
		// application-wide switch allows them.
		if (!BaseApplication.allowScreenshot)
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
					WindowManager.LayoutParams.FLAG_SECURE);
		setContentView(R.layout.activity_evaluate);
		requestClient = new HttpUtils();
		gson = new Gson();
		// Must be present, since initViews calls equals on it.
		creatorUserId = getIntent().getStringExtra("Problem_Creator");
		adoptContent = getIntent().getStringExtra("adopt_content");
		entryFlag = getIntent().getIntExtra("flag_", 0);
		// initViews also starts the detail request, so the extras above have to be read first.
		initViews();
	}

	private void initViews() {
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		contentScroll = (ScrollView) findViewById(R.id.sv);
		backText = (TextView) findViewById(R.id.tv_back);
		headerText = (TextView) findViewById(R.id.tv);
		typeIcon = (ImageView) findViewById(R.id.iv1);
		titleText = (TextView) findViewById(R.id.tv2);
		categoryText = (TextView) findViewById(R.id.tv3);
		timeText = (TextView) findViewById(R.id.tv5);
		answererName = (TextView) findViewById(R.id.tv_pinglunone_name);
		answerContentText = (TextView) findViewById(R.id.tv_pinglunone_content);
		answerTimeText = (TextView) findViewById(R.id.tv_pinglunone_time);
		inputEdit = (EditText) findViewById(R.id.ed_shuru);
		submitText = (TextView) findViewById(R.id.tv_fabiao);
		solveTypeLayout = (LinearLayout) findViewById(R.id.ll_type_adopt);
		adoptText = (TextView) findViewById(R.id.tv_adopt);
		adoptArrow = (ImageView) findViewById(R.id.icon_adopt_down);
		resultBar = (RatingBar) findViewById(R.id.rating3);
		communicationBar = (RatingBar) findViewById(R.id.rating2);
		efficiencyBar = (RatingBar) findViewById(R.id.rating1);
		
		evaluateNoteText=(TextView)findViewById(R.id.tv_content);

		// Content stays hidden and the progress bar shows until the detail request succeeds.
		contentScroll.setVisibility(View.GONE);
		headerText.setText("发表评价");
		// Rating listeners are attached only when the current user created the request and
		// entryFlag is 1. The ratings themselves are read from the bars at submit time.
		if (creatorUserId.equals(BaseApplication.userId)) {
			if (entryFlag == 1) {
				efficiencyBar
						.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {

							@Override
							public void onRatingChanged(RatingBar ratingBar,
									float rating, boolean fromUser) {

							}
						});
			}
		}

		if (entryFlag == 1) {
			if (creatorUserId.equals(BaseApplication.userId)) {
				communicationBar
						.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {

							@Override
							public void onRatingChanged(RatingBar ratingBar,
									float rating, boolean fromUser) {

							}
						});

				resultBar
				.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {

					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {

					}
				});
			}

		}
		// Must run before loadDemandDetail, whose success callback reads adopterAnswer when
		// entryFlag is 1.
		if (entryFlag == 1)
			adopterAnswer = (AnswerList) getIntent().getSerializableExtra(
					"Adopter_answer");
		loadDemandDetail();

		// 事件监听
		backText.setOnClickListener(this);
		solveTypeLayout.setOnClickListener(this);
		submitText.setOnClickListener(this);
	}

	// 确认关闭当前界面
	private void showAbandonDialog() {
		// The confirm button finishes the activity without setting a result. The cancel button
		// only closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(EvaluateActivity.this, AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle("温馨提示");
		builder.setMessage("确认放弃采纳回复吗?");

		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * 加载 求助的详情内容
	 */
	private String answerCreateDate; // 回复创建时间

	/**
	 * Posts the user id, the demand id held in BaseApplication and an attentionNum of 3, then maps
	 * the response's "data" object to ListContentBean, which fills every view. An HTTP failure or
	 * a JSON error hides the progress bar, shows the network toast and leaves the content hidden.
	 */
	private void loadDemandDetail() {
		final RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("userId",
				BaseApplication.userId);
		requestParams.addBodyParameter("dId", BaseApplication.demandId + "");
		requestParams.addBodyParameter("attentionNum", "3");
		requestClient.send(HttpRequest.HttpMethod.POST,
				BaseApplication.SERVER_15 + "/helpyourself/demandcore/demandDetail.do",
				requestParams, new RequestCallBack<String>() {

					@Override
					public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
						progressBar.setVisibility(View.GONE);
						showNetworkError();
					}

					@Override
                    public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> httpResponse) {
                        String results = httpResponse.result;
						JSONObject jsonObject;
						try {
							// A response without a "data" object raises JSONException and lands in
							// the catch below.
							jsonObject = new JSONObject(results)
									.getJSONObject("data");
							ListContentBean listContentBean = gson.fromJson(jsonObject.toString(), ListContentBean.class);
							int type = listContentBean.getType();
							String systemTypeName1 = listContentBean.getSystemTypeName1();
							String systemTypeName2 = listContentBean.getSystemTypeName2();
							listContentBean.getSystemTypeName3();
							String createDate = listContentBean.getCreateDate();
							// With entryFlag 1 the answer comes from the Intent extra; otherwise
							// it comes from the answer the server reports as adopted.
							if (entryFlag == 1) {
								answerCreateDate = adopterAnswer.getCreateDate();
								answererName.setText("  "+adopterAnswer.getUserNick());
								answerText = adopterAnswer.getContent();
							}
							else {
								String userName = listContentBean.getAdoptAnswer()
										.getUserNick();
								answererName.setText("  "+userName);
								answerCreateDate = listContentBean.getAdoptAnswer()
										.getCreateDate();
								answerText = listContentBean
										.getAdoptAnswer().getContent();
							}
							 
							RichTextUtils.setRichText(answerText, answerContentText, EvaluateActivity.this);

							// Types 1 and 2 set their own icon plus the title. Any other type
							// leaves both the icon and the title as the layout defines them.
							switch (type) {
							case 1:
								typeIcon.setBackgroundResource(R.drawable.problem);
								titleText.setText(listContentBean.getTitle());
								break;
							case 2:
								typeIcon.setBackgroundResource(R.drawable.jian_yi);
								titleText.setText(listContentBean.getTitle());
								break;
							default:
								break;
							}
							// For example, names "A" and "B" show as "A>B", while a null second
							// name shows just "A".
							if (systemTypeName2 == null) {
								categoryText.setText(systemTypeName1);
							} else {
								categoryText.setText(systemTypeName1 + ">" + systemTypeName2);
							}
							// createDate holds epoch milliseconds as a string. A request older
							// than one day shows as yyyy-MM-dd; a newer one shows relative text.
							long currentTime = System.currentTimeMillis();
							long aimTime = Long.parseLong(createDate);
							long difference = currentTime - aimTime;
							if (difference > 24 * 60 * 60 * 1000) {
								Date date = new Date(aimTime);
								SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
								String timeStr = simpleDateFormat.format(date);
								timeText.setText(timeStr);
							} else {
								// A difference under one second, including a createDate in the
								// future, shows "just now". Anything from 1 to 59 seconds shows "1
								// minute ago".
								if (difference < 1 * 1000) {
									timeText.setText("刚刚");
								} else if (difference >= 1 * 1000 && difference < 1 * 60 * 1000) {
									timeText.setText("1分钟前");
								} else if (difference >= 1 * 60 * 1000 && difference < 60 * 60 * 1000) {
									// Whole minutes, truncated: 150000 ms is 150 s, or 2.5 min,
									// shown as 2.
									int minute = (int) ((difference * 0.001) / 60);
									timeText.setText(minute + "分钟前");
								} else if (difference >= 60 * 60 * 1000 && difference < 24 * 60 * 60 * 1000) {
									// Whole hours, truncated: 9000000 ms is 9000 s, or 2.5 h,
									// shown as 2.
									int hour = (int) (((difference * 0.001) / 60) / 60);
									timeText.setText(hour + "小时前");
								}
							}

							// Applies the same relative-time rules to the answer, reusing
							// currentTime so both texts rest on one clock reading.
							long answerTime = Long.parseLong(answerCreateDate);
							difference = currentTime - answerTime;
							if (difference > 24 * 60 * 60 * 1000) {
								Date date = new Date(answerTime);
								SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
								String timeStr = simpleDateFormat.format(date);
								answerTimeText.setText(timeStr);
							} else {
								if (difference < 1 * 1000) {
									answerTimeText.setText("刚刚");
								} else if (difference >= 1 * 1000 && difference < 1 * 60 * 1000) {
									answerTimeText.setText("1分钟前");
								} else if (difference >= 1 * 60 * 1000 && difference < 60 * 60 * 1000) {
									int minute = (int) ((difference * 0.001) / 60);
									answerTimeText.setText(minute + "分钟前");
								} else if (difference >= 60 * 60 * 1000 && difference < 24 * 60 * 60 * 1000) {
									int hour = (int) (((difference * 0.001) / 60) / 60);
									answerTimeText.setText(hour + "小时前");
								}
							}

							// The content is revealed only after both time texts are set.
							progressBar.setVisibility(View.GONE);
							contentScroll.setVisibility(View.VISIBLE);

							DemandEvaluate mDemandEvaluate = listContentBean
									.getDemandEvaluate();
							// 评价为空时
							if (mDemandEvaluate == null) {
								evaluated = false;
							}
							// 评价不为空时
							else if (mDemandEvaluate != null) {
								evaluated = true;
								int efficiency = listContentBean
										.getDemandEvaluate().getEfficiencyMark();
								int attitude = listContentBean
										.getDemandEvaluate().getAttitudeMark();
								int result = listContentBean
										.getDemandEvaluate().getResultMark();
								inputEdit.setVisibility(View.GONE);
								submitText.setVisibility(View.GONE);
								String evaluateNote = mDemandEvaluate.getEvaluateNote();
								if(TextUtils.isEmpty(evaluateNote)){
									evaluateNoteText.setText("评价描述:无");
									evaluateNoteText.setVisibility(View.VISIBLE);
								}else{
									evaluateNoteText.setText(evaluateNote);
									evaluateNoteText.setVisibility(View.VISIBLE);
								}
								efficiencyBar.setRating(efficiency);
								communicationBar.setRating(attitude);
								resultBar.setRating(result);
								// Indicator mode stops the user from changing the stored marks.
								efficiencyBar
										.setIsIndicator(true);
								communicationBar
										.setIsIndicator(true);
								resultBar
								.setIsIndicator(true);
								headerText.setText("查看评价");
							}

						} catch (JSONException e) {
							e.printStackTrace();
							progressBar.setVisibility(View.GONE);
							showNetworkError();
						}
					}
				});
	}

	/**
	 * post 评价
	 */

	private void uploadEvaluation(final int efficiencyMark,
			final int attitudeMark, final int resultMark, final String content,final String adopterAnswer) {
		// Sends the three marks and the note under demandId and userId. Only a JSON "code" of 200
		// closes the screen with the result; any other code, an HTTP failure or an unparsable body
		// shows the toast and keeps the screen open for a retry. The adopterAnswer argument is not
		// sent, only forwarded into the result.
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("demandId", BaseApplication.demandId + "");
		requestParams.addBodyParameter("userId",
				BaseApplication.userId);
		requestParams.addBodyParameter("efficiencyMark", efficiencyMark + "");
		requestParams.addBodyParameter("attitudeMark", attitudeMark + "");
		requestParams.addBodyParameter("resultMark", resultMark + "");
		requestParams.addBodyParameter("evaluateNote", content);
		requestClient.send(HttpRequest.HttpMethod.POST,
				BaseApplication.SERVER_15 + "/helpyourself/demand/saveDemandEvaluate.do",
				requestParams, new RequestCallBack<String>() {

					@Override
					public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
						showNetworkError();
					}

					@Override
                    public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> httpResponse) {
						try {
							if (new JSONObject(httpResponse.result).getInt("code") == 200) {
								finishWithEvaluation(efficiencyMark, attitudeMark,resultMark,
										content,adopterAnswer);
							} else {
								showNetworkError();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							showNetworkError();
						}
					}
				});

	}

	private void finishWithEvaluation(int efficiencyMark, int attitudeMark,int resultMark,
			String content,String adopterAnswerContent) {

		evaluated = true;
		BaseApplication.retryCount = 6;
		Intent intent = new Intent();
		// The marks go in as strings, so a receiver must read them with getStringExtra, and the
		// caller sees result code 201.
		intent.putExtra("efficiencyMark", efficiencyMark + "");
		intent.putExtra("attitudeMark", attitudeMark + "");
		intent.putExtra("resultMark", resultMark + "");
		intent.putExtra("content", content);
		intent.putExtra("AdopterAnswerContent",adopterAnswerContent);
		setResult(201, intent);
		finish();
	}

	/**
	 * Returns the text of the EditText with this id, or "" when the layout has no such view.
	 */
	protected String getTextById(int id) {
		EditText tView = (EditText) findViewById(id);

		return tView == null ? "" : String.valueOf(tView.getText());
	}

	/**
	 * 物理返回键的处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// With entryFlag 0, finish is called and the key still goes to the default handler. With
		// an unsaved evaluation, the key is consumed and the confirmation is shown. Once
		// evaluated, default back handling applies.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (entryFlag == 0)
				finish();
			else if (!evaluated) {
				showAbandonDialog();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Follows the back-key rule, but finishes explicitly once an evaluation exists.
		case R.id.tv_back:
			if (entryFlag == 0)
				finish();
			else if (!evaluated) {
				showAbandonDialog();
			} else {
				finish();
			}
			break;
		case R.id.ll_type_adopt:
			// The solve-type row toggles the popup: it opens when none exists or none is showing,
			// and otherwise closes and turns the arrow back.
			if (solveTypePopup == null || !solveTypePopup.isShowing()) {
				showSolveTypePopup();
			} else {
				solveTypePopup.dismiss();
				popupShowing = false;
				rotateAdoptArrow();
			}
			break;
		case R.id.tv_fabiao:
			validateAndSubmit();
			break;
		}

	}

	/**
	 * 采纳类型PopupWindow
	 */
	private void showSolveTypePopup() {
		// Builds a new popup on every open, sized to the solve-type row's width and dropped below
		// it. Touching its ll_selector container closes it, and the three options call
		// selectSolveType with 1, 2 and 3.
		View solveTypeView = View.inflate(this, R.layout.show_window3, null);
		solveTypePopup = new PopupWindow(solveTypeView);
		final LinearLayout ll_back = (LinearLayout) solveTypeView
				.findViewById(R.id.ll_selector);
		TextView solveType1 = (TextView) solveTypeView
				.findViewById(R.id.tv_selector1);
		TextView solveType2 = (TextView) solveTypeView
				.findViewById(R.id.tv_selector2);
		TextView solveType3 = (TextView) solveTypeView
				.findViewById(R.id.tv_selector3);

		solveTypePopup.setWidth(solveTypeLayout.getWidth());
		solveTypePopup.setHeight(LayoutParams.WRAP_CONTENT);
		solveTypePopup.setOutsideTouchable(false);// 点击区域外，popupWindow不消失
		// ColorDrawable(0) is a fully transparent background.
		solveTypePopup.setBackgroundDrawable(new ColorDrawable(0));
		solveTypePopup.showAsDropDown(solveTypeLayout);
		popupShowing = true;
		rotateAdoptArrow();
		ll_back.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returns true, consuming the touch, only when this touch actually closed the
				// popup; otherwise the touch passes on.
				boolean dismiss = false;
				if (solveTypePopup != null && solveTypePopup.isShowing()) {
					solveTypePopup.dismiss();
					popupShowing = false;
					rotateAdoptArrow();
					dismiss = true;
				}
				return dismiss;
			}
		});

		solveType1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				selectSolveType(1);
			}
		});
		solveType2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				selectSolveType(2);
			}
		});
		solveType3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				selectSolveType(3);
			}
		});
	}

	/**
	 * Values 1 and 2 get their own labels, and any other value falls to 3, "problem not solved".
	 * The stored value is later sent as demandLabelType when the answer is marked adopted.
	 */
	private void selectSolveType(int type) {
		if (type == 1) {
			adoptText.setText("问题已解决");
			solveType = 1;
		} else if (type == 2) {
			adoptText.setText("已提供解决方案");
			solveType = 2;
		} else {
			adoptText.setText("问题未解决");
			solveType = 3;
		}
		if (solveTypePopup != null && solveTypePopup.isShowing()) {
			solveTypePopup.dismiss();
			popupShowing = false;
			rotateAdoptArrow();
		}
	}

	// 动画
	private void rotateAdoptArrow() {
		// Turns the arrow from 0 to 180 degrees over 500 ms when popupShowing is true, and from
		// 180 back to 0 when it is false.
		ObjectAnimator animator;
		if (popupShowing) {
			// 正
			animator = ObjectAnimator.ofFloat(adoptArrow, "rotation",
					new float[] { 0f, 180f });
			animator.setDuration(500);
			animator.start();
		} else {
			// 负
			animator = ObjectAnimator.ofFloat(adoptArrow, "rotation",
					new float[] { 180f, 0f });
			animator.setDuration(500);
			animator.start();
		}
	}

	// 标记回复为已采纳
	private void markAnswerAdopted(String answerId,final String adopterAnswer) {
		// 标记回复被采纳的接口
		RequestParams params = new RequestParams();
		// Sends the answer id, the user, fixed handleSource and demandHandleType values, and the
		// selected solveType. Only on code 200 does it chain into uploadEvaluation, with the
		// ratings stored by validateAndSubmit and the current input text, so no evaluation is
		// posted unless the adopt call succeeded.
		params.addBodyParameter("answerId", answerId);
		params.addBodyParameter("userId", BaseApplication.userId);
		params.addBodyParameter("handleSource", "41");
		params.addBodyParameter("demandHandleType", "1");
		params.addBodyParameter("demandLabelType", solveType + "");
		requestClient.send(HttpRequest.HttpMethod.POST,
				BaseApplication.SERVER_15 + "/helpyourself/demand/answerSetIsGood.do", params,
				new RequestCallBack<String>() {

					@Override
                    public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> httpResponse) {
                        String result = httpResponse.result;// 返回值信息
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(result);
							int code = jsonObject.getInt("code");
							if (code == 200) {
								//提交评价
								uploadEvaluation(efficiencyRating,
										attitudeRating,resultRating, getTextById(R.id.ed_shuru),adopterAnswer);
							} else {
								showNetworkError();
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
							showNetworkError();
						}
					}

					@Override
					public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
						showNetworkError();
					}
				});

	}

	/**
	 * One toast serves every failure path, including non-200 codes and unparsable JSON.
	 */
	private void showNetworkError() {
		Toast.makeText(EvaluateActivity.this, "当前网络状况不佳,请稍后重试.", Toast.LENGTH_SHORT)
				.show();
	}

	// 验证数据并提交
	private void validateAndSubmit() {
		// Ratings are truncated to int: a bar at 2.5 submits 2, and one at 0.5 counts as unrated.
		efficiencyRating = (int) efficiencyBar.getRating();
		attitudeRating = (int) communicationBar.getRating();
		resultRating=(int)resultBar.getRating();
		// The checks run in this order, and the first zero rating stops the submit with its own
		// prompt.
		if (efficiencyRating == 0) {
			Toast.makeText(EvaluateActivity.this, "请选择处理效率.", Toast.LENGTH_SHORT)
					.show();
		} else if (attitudeRating == 0) {
			Toast.makeText(EvaluateActivity.this, "请选择沟通态度.", Toast.LENGTH_SHORT)
					.show();
		} else if (resultRating == 0) {
			Toast.makeText(EvaluateActivity.this, "请选择反馈结果.", Toast.LENGTH_SHORT)
					.show();
		} else if (adopterAnswer == null) {
			// Without an adopter answer from the Intent, the evaluation is posted directly; with
			// one, the answer is marked adopted first and the evaluation follows from that
			// callback.
			uploadEvaluation(efficiencyRating, attitudeRating, resultRating, getTextById(R.id.ed_shuru), adoptContent);
		} else {
			markAnswerAdopted(adopterAnswer.getId(),adoptContent);
		}
	}

	/**
	 * 当activity销毁的时候如果popup还在，则dismiss。
	 */
	@Override
	protected void onDestroy() {
		// Dismissing here keeps the popup from outliving the activity's window.
		super.onDestroy();
		if (solveTypePopup != null && solveTypePopup.isShowing())
			solveTypePopup.dismiss();
	}
}
