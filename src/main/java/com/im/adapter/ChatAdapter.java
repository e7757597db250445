/*
 * Binds a one-to-one chat history to list rows and plays voice messages from them. Each
 * MessageUserInfo's content string carries a marker such as "[image_platform]", "[pic_msg_local]",
 * "[voice_platform]" or "[voice_local]", and the row shows text, an image or a voice bubble to
 * match. Type 1 draws a left bubble with the peer's avatar, and any other type draws a right
 * bubble with the logged-in user's avatar and a send-status icon. Tapping a voice bubble goes
 * through downloadVoice, then playVoice, then play, which share one MediaPlayer, one
 * CountDownTimer and a cache from remote URL to local file. Tapping the status icon posts the
 * message to the supplied Handler.
 */
package com.im.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.im.entity.MessageUserInfo;
import com.almetor.platform.R;
import com.almetor.platform.activity.image.ImageOneActivity;
import com.almetor.platform.model.LoginModel;
import com.almetor.platform.util.T;
import com.almetor.platform.widget.component.DateUtil;
import com.almetor.platform.widget.image.LoadImageUtil;
import com.master.mtutils.HttpUtils_2;
import com.master.mtutils.exception.HttpException;
import com.master.mtutils.http.HttpHandler;
import com.master.mtutils.http.ResponseInfo;
import com.master.mtutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class ChatAdapter extends BaseAdapter {

	/**
	 * Rows reuse one ViewHolder through the view tag. Fields from countDownTimer through
	 * httpHandler hold the single active playback and download, so only one voice message plays or
	 * downloads at a time.
	 */
	private final LayoutInflater mInflater;
	private ArrayList<MessageUserInfo> arrayList;
	private Context context;
	private CountDownTimer countDownTimer;
	/**
	 * Index of the voice animation frame (0, 1, 2). It is a field, so a new timer starts from the
	 * frame where the last one stopped.
	 */
	private int indexImg;
	/**
	 * True from a successful start until completion, a stop or a failed start. play reads it to
	 * choose between starting and stopping.
	 */
	private boolean playState = false;
	private MediaPlayer mMediaPlayer = null;
	/**
	 * File path or URL last passed to play, used to tell whether a tap is on the same clip or a
	 * different one.
	 */
	private String indexfileurl;
	private HttpHandler httpHandler;
	private Handler handler;
	/**
	 * Maps a remote voice URL to the local file it was downloaded to. It lives in memory only, so
	 * each remote clip is downloaded once per adapter.
	 */
	private HashMap<String, String> map;
	/**
	 * Avatar URL of the other party, set through refresh(String) and used for every left-side row.
	 */
	private String deImgUrl;
	private String myImgUrl;
	public ChatAdapter(Context context,Handler handler) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		arrayList = new ArrayList<MessageUserInfo>();
		map = new HashMap<String, String>();
		this.handler = handler;
		// The user's own avatar URL is read once, so a later change to the login info shows only
		// in a new adapter.
		myImgUrl = LoginModel.getLoginUserInfo(context).getPhoto_file_name();
	}

	/**
	 * A null list is ignored and the current rows stay. Otherwise the contents are copied into the
	 * adapter's own list.
	 */
	public void refresh(ArrayList<MessageUserInfo> list) {
		if (list != null) {
			arrayList.clear();
			arrayList.addAll(list);
			notifyDataSetChanged();
		}
	}

	/**
	 * Only the peer avatar changes, and every visible row is redrawn so left-side rows pick it up.
	 */
	public void refresh(String deimg) {
		this.deImgUrl = deimg;
		notifyDataSetChanged();
	}

	public int getCount() {
		return arrayList == null ? 0 : arrayList.size();
	}

	public Object getItem(int position) {
		return arrayList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder {
		LinearLayout chat_left;
		RelativeLayout chart_right;
		ProgressBar loading;
		TextView tv_right_content;
		TextView tv_left_content;
		TextView chat_time;
		ImageView left_img_content;
		ImageView right_img_content;
		ImageView iv_meserr;
		ImageView my_img;
		ImageView de_img;
		ImageView right_img_voice;
		TextView tv_right_img_voice;
		ImageView left_img_voice;
		TextView tv_left_voice;
	}
	
	/**
	 * Stops playback and the icon animation. The rebind through notifyDataSetChanged resets every
	 * voice icon to its idle frame, because getView sets the "_03" drawable.
	 */
	public void stopVoice(){
		if(mMediaPlayer!=null){
			if(mMediaPlayer.isPlaying()){
				mMediaPlayer.stop();
			}
			playState = false;
		}
		if(countDownTimer != null){
			countDownTimer.cancel();
		}
		notifyDataSetChanged();
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listview_chat, null);
			holder = new ViewHolder();
			holder.chat_left = (LinearLayout) convertView
					.findViewById(R.id.chat_left);
			holder.chart_right = (RelativeLayout) convertView
					.findViewById(R.id.chart_right);
			holder.loading = (ProgressBar) convertView
					.findViewById(R.id.loading);
			holder.tv_right_content = (TextView) convertView
					.findViewById(R.id.tv_right_content);
			holder.tv_left_content = (TextView) convertView
					.findViewById(R.id.tv_left_content);
			holder.chat_time = (TextView) convertView
					.findViewById(R.id.chat_time);
			holder.left_img_content = (ImageView) convertView
					.findViewById(R.id.left_img_content);
			holder.right_img_content = (ImageView) convertView
					.findViewById(R.id.right_img_content);
			holder.iv_meserr = (ImageView) convertView
					.findViewById(R.id.iv_meserr);
			holder.my_img = (ImageView) convertView.findViewById(R.id.my_img);
			holder.de_img = (ImageView) convertView.findViewById(R.id.de_img);
			holder.right_img_voice = (ImageView) convertView
					.findViewById(R.id.right_img_voice);
			holder.tv_right_img_voice = (TextView) convertView
					.findViewById(R.id.tv_right_img_voice);
			holder.left_img_voice = (ImageView) convertView
					.findViewById(R.id.left_img_voice);
			holder.tv_left_voice = (TextView) convertView
					.findViewById(R.id.tv_left_voice);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A recycled row may still show views from an earlier message, so the left voice and image
		// views are hidden before this message is bound.
		holder.tv_left_voice.setVisibility(View.GONE);
		holder.left_img_voice.setVisibility(View.GONE);
		holder.left_img_content.setVisibility(View.GONE);
		MessageUserInfo messageUserInfo = (MessageUserInfo) arrayList
				.get(position);
		String content = messageUserInfo.getContent();
		// A null or empty content becomes "", so the marker checks below never run on null.
		if (TextUtils.isEmpty(content)) {
			content = "";
		}
		boolean isimg = isIMG(content);
		String time = messageUserInfo.getTime();
		String timestr = DateUtil.getChangeTimeMessage(time);
		holder.chat_time.setText(timestr);
		int mesType = messageUserInfo.getMesType();
		Resources res = context.getResources();
		Drawable defaultimg = res.getDrawable(R.drawable.default_head);
		// Type 1 is drawn as an incoming left bubble. Every other value is drawn as an outgoing
		// right bubble with a status indicator.
		if (messageUserInfo.getType() == 1) {
			holder.chat_left.setVisibility(View.VISIBLE);
			holder.chart_right.setVisibility(View.GONE);
			LoadImageUtil limgu = new LoadImageUtil();
			limgu.loadImgNew(context, holder.de_img, deImgUrl, defaultimg);
			if (!isimg) {
				if (isvoice(content)) {
					// The duration after "time" is shown with a trailing quote mark. For example,
					// "...time5" displays as 5".
					holder.tv_left_voice.setText(getvoicetime(content) + "\"");
					holder.left_img_voice.setVisibility(View.VISIBLE);
					holder.tv_left_voice.setVisibility(View.VISIBLE);
					holder.left_img_content.setVisibility(View.GONE);
					holder.tv_left_content.setVisibility(View.GONE);
					holder.left_img_voice
							.setImageResource(R.drawable.icon_left_img_voice_03);
					// The listener captures position, so on a click downloadVoice reads whatever
					// item is at that index when the click happens. Type 0 selects the left-side
					// drawables.
					holder.left_img_voice.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							ImageView iv = (ImageView) arg0;
							downloadVoice(iv, position, 0);
						}
					});
				} else {
					holder.tv_left_content.setText(content);
					holder.left_img_content.setVisibility(View.GONE);
					holder.tv_left_content.setVisibility(View.VISIBLE);
				}
			} else {
				holder.left_img_content.setVisibility(View.VISIBLE);
				holder.tv_left_content.setVisibility(View.GONE);
				String url = getIMgURl(content);
				Drawable img = res.getDrawable(R.drawable.provide_img_de);
				// The URL is stored as the view's tag, and the click handler reads it back from
				// there to open ImageOneActivity under the "phoneurl" extra.
				holder.left_img_content.setTag(url);

				LoadImageUtil loadImageVi = new LoadImageUtil();
				loadImageVi.loadImg2(holder.left_img_content, url, img);

				holder.left_img_content.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(context, ImageOneActivity.class);
						intent.putExtra("phoneurl", arg0.getTag().toString());
						context.startActivity(intent);
					}
				});
			}
		} else {
			holder.chart_right.setVisibility(View.VISIBLE);
			holder.chat_left.setVisibility(View.GONE);
			holder.tv_right_content.setText(content);
			// The right voice views are hidden first for the same recycled-row reason, and each
			// branch below shows only what it needs.
			holder.right_img_voice.setVisibility(View.GONE);
			holder.tv_right_img_voice.setVisibility(View.GONE);
			LoadImageUtil limgu = new LoadImageUtil();
			limgu.loadImgNew(context, holder.my_img, myImgUrl, defaultimg);
			if (!isimg) {
				if (isvoice(content)) {
					holder.tv_right_img_voice.setText(getvoicetime(content) + "\"");
					holder.right_img_voice.setVisibility(View.VISIBLE);
					holder.tv_right_img_voice.setVisibility(View.VISIBLE);
					holder.right_img_content.setVisibility(View.GONE);
					holder.tv_right_content.setVisibility(View.GONE);
					holder.right_img_voice
							.setImageResource(R.drawable.icon_right_img_voice_03);
					holder.right_img_voice.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							ImageView iv = (ImageView) arg0;
							downloadVoice(iv, position, 1);
						}
					});
				} else {
					holder.tv_right_content.setText(content);
					holder.right_img_content.setVisibility(View.GONE);
					holder.tv_right_content.setVisibility(View.VISIBLE);
				}
			} else {
				holder.right_img_content.setVisibility(View.VISIBLE);
				holder.tv_right_content.setVisibility(View.GONE);
				String url = getIMgURl(content);
				Drawable img = res.getDrawable(R.drawable.provide_img_de);
				holder.right_img_content.setTag(url);

				LoadImageUtil loadImageVi = new LoadImageUtil();
				loadImageVi.loadImg2(holder.right_img_content, url, img);

				holder.right_img_content.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(context, ImageOneActivity.class);
						intent.putExtra("phoneurl", arg0.getTag().toString());
						context.startActivity(intent);
					}
				});
			}
			// 1 hides both indicators, 2 shows the error icon and 3 shows the progress spinner.
			// Any other value leaves whatever the recycled row showed before.
			switch (mesType) {
			case 1:
				holder.loading.setVisibility(View.GONE);
				holder.iv_meserr.setVisibility(View.GONE);
				break;
			case 2:
				holder.loading.setVisibility(View.GONE);
				holder.iv_meserr.setVisibility(View.VISIBLE);
				break;
			case 3:
				holder.loading.setVisibility(View.VISIBLE);
				holder.iv_meserr.setVisibility(View.GONE);
				break;
			}
		}
		// Tapping the status icon posts a message to the owner's Handler. what=202 is used for
		// remote image or voice content and for plain text. what=203 is used for local files, with
		// arg1 0 for an image and 1 for voice.
		holder.iv_meserr.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Message msg = new Message();
				MessageUserInfo messageUserInfo = (MessageUserInfo) arrayList
						.get(position);
				String conetnt = messageUserInfo.getContent();
				boolean is = isIMG(conetnt);
				if(is){
					boolean ishttpimg = isHttpIMG(conetnt);
					if(ishttpimg){
						msg.what = 202;
						msg.obj = messageUserInfo;
					}else{
						// The content is set back to its own value, so the item is unchanged
						// before it is sent.
						messageUserInfo.setContent(conetnt);
						msg.what = 203;
						msg.arg1 = 0;
						msg.obj = messageUserInfo;
					}
				}else{
					boolean isaudio = isvoice(conetnt);
					if(isaudio){
						boolean ishttpaudio = isHttpvoive(conetnt);
						if(ishttpaudio){
							msg.what = 202;
							msg.obj = messageUserInfo;
						}else{
							messageUserInfo.setContent(conetnt);
							msg.what = 203;
							msg.arg1 = 1;
							msg.obj = messageUserInfo;
						}
					}else{
						msg.what = 202;
						msg.obj = messageUserInfo;
					}
				}
				handler.sendMessage(msg);
			}
		});
		return convertView;
	}

	/**
	 * Resolves the clip to a playable path and starts it. The bubble is first reset to its idle
	 * frame, and any running animation and pending download are cancelled. The path is taken from
	 * between the first "]" and the first "time". For "[voice_platform]Xtime5" that is "X". If
	 * either delimiter is missing, nothing happens.
	 */
	private void downloadVoice(final ImageView iv,final int position,final int type) {
		MessageUserInfo messageUserInfo = (MessageUserInfo) arrayList
				.get(position);
		final String content = messageUserInfo.getContent();
		if (type == 0) {
			iv.setImageResource(R.drawable.icon_left_img_voice_03);
		} else {
			iv.setImageResource(R.drawable.icon_right_img_voice_03);
		}
		if(countDownTimer != null){
			countDownTimer.cancel();
		};
		if(httpHandler!=null){
			httpHandler.cancel(true);
		}
		if (content.indexOf("]") != -1 && content.indexOf("time") != -1) {
			final String fileurl = content.substring(content.indexOf("]") + 1,
					content.indexOf("time"));
			// A remote clip downloaded before plays from its cached local file.
			String urlm = map.get(fileurl);
			if (urlm != null) {
				playVoice(iv, urlm, type);
			} else {
				int voce = content.indexOf("voice_local");
				// A "voice_local" clip is already on the device, so the extracted path plays
				// directly.
				if (voce != -1) {
					playVoice(iv, fileurl, type);
				} else {
					String savepath = "";
					HttpUtils_2 http = new HttpUtils_2();
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
					String voiceFilePath = "/itel/viceurl";
					// The file name uses a timestamp to the second. Two downloads started in the
					// same second would share a path.
					String name = "/viceurl-" + sdf.format(new Date());
					savepath = Environment.getExternalStorageDirectory()
							.getAbsolutePath() + voiceFilePath + name + ".aac";
					httpHandler = http.download(fileurl, savepath,
							new RequestCallBack<File>() {
								@Override
								public void onSuccess(ResponseInfo<File> responseInfo) {
									File file = responseInfo.result;
									// The callback works out the URL from content again, which
									// gives the same value as fileurl outside it, and then caches
									// it before playing.
									String fileurl = file.getPath();
									if (!TextUtils.isEmpty(fileurl)) {
										String url = content.substring(
												content.indexOf("]") + 1,
												content.indexOf("time"));
										map.put(url, fileurl);
										playVoice(iv, fileurl, type);
									}
								}
								@Override
								public void onFailure(HttpException error,
										String msg) {
									T.s(context, "语音下载失败");
								}
							});
				}
			}
		}
	}

	/**
	 * Starts a frame animation on the bubble and then hands the clip to play. The timer runs for
	 * 1,000,000 ms at 400 ms per tick, about 16.7 minutes, so in practice cancel() ends it: on
	 * completion, on failure, on a second tap or through stopVoice.
	 */
	private void playVoice(final ImageView iv, String fileurl,final int type) {
		
		
		countDownTimer = new CountDownTimer(1000000, 400) {
			public void onTick(long millisUntilFinished) {
				// Each tick moves to the next frame, 0 to 1 to 2 and back to 0, showing drawables
				// 01, 02 and 03 in turn for the chosen side.
				switch (indexImg) {
				case 0:
					if (type == 0) {
						iv.setImageResource(R.drawable.icon_left_img_voice_01);
					} else {
						iv.setImageResource(R.drawable.icon_right_img_voice_01);
					}
					indexImg = 1;
					break;
				case 1:
					if (type == 0) {
						iv.setImageResource(R.drawable.icon_left_img_voice_02);
					} else {
						iv.setImageResource(R.drawable.icon_right_img_voice_02);
					}
					indexImg = 2;
					break;
				case 2:
					indexImg = 0;
					if (type == 0) {
						iv.setImageResource(R.drawable.icon_left_img_voice_03);
					} else {
						iv.setImageResource(R.drawable.icon_right_img_voice_03);
					}
					break;
				}
			}
			// If the timer runs out, the bubble goes back to its idle frame.
			public void onFinish() {
				if (type == 0) {
					iv.setImageResource(R.drawable.icon_left_img_voice_03);
				} else {
					iv.setImageResource(R.drawable.icon_right_img_voice_03);
				}
			}
		};
		countDownTimer.start();
		play(fileurl, iv, type);
	}

	/**
	 * True when either image marker appears anywhere in content. Content must not be null.
	 */
	private boolean isIMG(String content) {
		boolean isimg = true;
		int index = content.indexOf("[image_platform]");
		int index2 = -1;
		if (index == -1) {
			index2 = content.indexOf("[pic_msg_local]");
			if (index2 == -1) {
				isimg = false;
			}
		}
		return isimg;
	}
	private boolean isHttpIMG(String content) {
		boolean isimg = true;
		int index = content.indexOf("[image_platform]");
		if (index == -1) {
			isimg = false;
		}
		return isimg;
	}
	private boolean isHttpvoive(String content) {
		boolean isimg = true;
		int index = content.indexOf("[voice_platform]");
		if (index == -1) {
			isimg = false;
		}
		return isimg;
	}

	private String getIMgURl(String content) {
		String url = "";
		int one = "[image_platform]".length();
		int index = content.indexOf("[image_platform]");
		if (index == -1) {
			int index2 = content.indexOf("[pic_msg_local]");
			if (index2 != -1) {
				index = index2 + "[pic_msg_local]".length();
				int contentleng = content.length();
				url = "file://" + content.substring(index, contentleng);
			}
		} else {
			index = index + one;
			int contentleng = content.length();
			url = content.substring(index, contentleng);
		}
		return url;
	}

	/**
	 * True when either voice marker appears. downloadVoice still needs "]" and "time" before it
	 * can play the clip.
	 */
	private boolean isvoice(String content) {
		boolean isimg = true;
		int index = content.indexOf("[voice_platform]");
		int index2 = -1;
		if (index == -1) {
			index2 = content.indexOf("[voice_local]");
			if (index2 == -1) {
				isimg = false;
			}
		}
		return isimg;
	}

	/**
	 * Returns the text after the first "time", or "" when there is none. For
	 * "[voice_local]/a.aactime12" it gives "12".
	 */
	private String getvoicetime(String content) {
		String str = "";
		int one = "time".length();
		int index = content.indexOf("time");
		if (index != -1) {
			str = content.substring(index + one, content.length());
		}
		return str;
	}

	/**
	 * Acts as a toggle. If a different clip is playing, it is stopped, and the other rows are
	 * rebound so their icons reset, before the new clip starts. If the same clip is tapped while
	 * playing, it stops, and the timer that playVoice just started is cancelled.
	 */
	private void play(final String fileurl,final ImageView iv,final int type) {

		if (!TextUtils.isEmpty(indexfileurl)) {
			if (!indexfileurl.equals(fileurl)) {
				if (playState == true) {
					if (type == 0) {
						iv.setImageResource(R.drawable.icon_left_img_voice_03);
					} else {
						iv.setImageResource(R.drawable.icon_right_img_voice_03);
					}
					if(mMediaPlayer.isPlaying()){
						mMediaPlayer.stop();
						notifyDataSetChanged();
					}
					playState = false;
				}
			}
		}
		indexfileurl = fileurl;
		// The old player is released before a new one is made, so only one MediaPlayer holds
		// resources. prepare() is synchronous and runs on the calling thread before start().
		if (playState == false) {
			if (mMediaPlayer != null) {
				mMediaPlayer.release();
			}
			mMediaPlayer = new MediaPlayer();
			try {
				mMediaPlayer.setDataSource(fileurl);
				mMediaPlayer.prepare();
				playState = true;
				mMediaPlayer.start();
				mMediaPlayer
						.setOnCompletionListener(new OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
								// Completion clears the play state and stops the animation. A
								// later tap on the same bubble then starts it again instead of
								// stopping it.
								if (playState == true) {
									playState = false;
									if (countDownTimer != null) {
										countDownTimer.cancel();
									}
									if (type == 0) {
										iv.setImageResource(R.drawable.icon_left_img_voice_03);
									} else {
										iv.setImageResource(R.drawable.icon_right_img_voice_03);
									}
								}
							}
						});
				mMediaPlayer.setOnPreparedListener(new OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer arg0) {
					}
				});
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				T.s(context, "语音播放失败");
				if (countDownTimer != null) {
					countDownTimer.cancel();
				}
				if (type == 0) {
					iv.setImageResource(R.drawable.icon_left_img_voice_03);
				} else {
					iv.setImageResource(R.drawable.icon_right_img_voice_03);
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
				T.s(context, "语音播放失败");
				if (countDownTimer != null) {
					countDownTimer.cancel();
				}
				if (type == 0) {
					iv.setImageResource(R.drawable.icon_left_img_voice_03);
				} else {
					iv.setImageResource(R.drawable.icon_right_img_voice_03);
				}
			} catch (IOException e1) {
				// When the data source cannot be read, the state is cleared whether or not
				// anything was playing, so the next tap tries to start again.
				T.s(context, "语音播放失败");
				if (countDownTimer != null) {
					countDownTimer.cancel();
				}
				if(mMediaPlayer.isPlaying()){
					mMediaPlayer.stop();
					if (type == 0) {
						iv.setImageResource(R.drawable.icon_left_img_voice_03);
					} else {
						iv.setImageResource(R.drawable.icon_right_img_voice_03);
					}
					playState = false;
				}else{
					playState = false;
				}
			}
		} else {
			// Reached when playState is true and the clip is the same one, or when the
			// different-clip stop above did not run. It ends playback instead of starting it.
			if (countDownTimer != null) {
				countDownTimer.cancel();
			}
			if(mMediaPlayer.isPlaying()){
				mMediaPlayer.stop();
				if (type == 0) {
					iv.setImageResource(R.drawable.icon_left_img_voice_03);
				} else {
					iv.setImageResource(R.drawable.icon_right_img_voice_03);
				}
				playState = false;
			}else{
				playState = false;
			}
		}
	}
}
