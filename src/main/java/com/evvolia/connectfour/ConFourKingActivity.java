/*
 * Runs the game's native engine inside an Android activity and connects it to Google Play Games
 * real-time multiplayer, cloud saves, achievements and leaderboards, and to ads and Analytics.
 * Most static do* methods only post a Message code to mHandler, whose cases call the Play Games
 * API or start activities. Results come back through the room and message listener callbacks,
 * which report to the native side as 4-byte arrays whose first byte is a J_ code. A workThread
 * started with each waiting room polls shared volatile flags every 100 ms: first it exchanges
 * stats and random numbers to decide who moves first, then it waits for a start confirmation, and
 * throughout it watches for a silent peer. Win and lose counts and nine achievement flags are kept
 * both in SharedPreferences and in a Play Games snapshot, in the same 11-field comma-separated
 * form.
 */
package com.evvolia.connectfour;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots;
import com.google.utils.XmApi;
import com.evvolia.util.CrossManager;
import com.evvolia.util.GdprManager;
import com.evvolia.util.MoreManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The activity is itself the room, room-status, message and invitation listener. Every RoomConfig
 * built here passes this, so all room events for a match arrive in the callbacks below on this one
 * instance.
 */
public class ConFourKingActivity extends Cocos2dxActivity implements
	RealTimeMessageReceivedListener, RoomStatusUpdateListener,
        RoomUpdateListener, OnInvitationReceivedListener
{
    /**
     * Set in onCreate and read by every static entry point. While it is null, the entry points
     * that use try blocks throw inside them and the request is dropped. doToastMessage,
     * doGooanalytics and doYoutubeEvvolia have no try block.
     */
    public static ConFourKingActivity mAct = null;

    /**
     * Makes the cloud load run once per signed-in session. onSignInFailed clears it, so the next
     * successful sign-in loads the snapshot again.
     */
    boolean mAlreadyLoadedState = false;
    /**
     * Used both as the SharedPreferences file name and as the key of the single stored record. It
     * stays empty until onCreate fills it, so it must be set before any save.
     */
    String mPackageName = "";
    /**
     * Name of the snapshot that loadFromSnapshot and saveSnapshot both open, so they always read
     * and write the same cloud slot.
     */
    String currentSaveName = "snapshotFour";

    /**
     * Latest participant list taken from room callbacks. broadcastMessage and onRoomConnected walk
     * it to find the one joined peer that is not this player.
     */
    ArrayList<Participant> mParticipants = null;
    /**
     * This player's participant id in the current room. It differs from the player id, and
     * broadcastMessage and onRoomConnected compare against it to skip self.
     */
    String mMyId = null;
    /**
     * Non-null while a room is held. leaveRoom, onDisconnectedFromRoom and the timeout path clear
     * it, and broadcastMessage treats null as an error instead of sending.
     */
    String mRoomId = null;
    String mIncomingInvitationId = null;
    /**
     * Set when the native side reports a connect timeout. showWaitingRoom checks it, so a room
     * that arrives after the timeout is left instead of being shown.
     */
    public boolean mConTimeout = false;
    /**
     * Own multiplayer totals. Game results and the cloud merge only ever raise mWin. mLose takes
     * the reported value after a result and the larger value after a cloud merge.
     */
    public int mWin = 0;
    public int mLose = 0;

    /**
     * Opponent totals decoded from the peer's P_CONFIRM packet and handed to the native side once
     * the move order is known.
     */
    public int mOppWin = 0;
    public int mOppLose = 0;
    /**
     * The two country-code bytes from the peer's P_CONFIRM, passed on unchanged through
     * setGooPlayOppInfo.
     */
    public byte[] mbyOppCountry = new byte[2];
    /**
     * Four random bytes, each in 0..126, sent in P_CONFIRM. checkFirstSecond compares them with
     * mOppRand, which holds the peer's four bytes.
     */
    public byte[] mMyRand = new byte[4];
    public byte[] mOppRand = new byte[4];
    /**
     * Nine 0/1 flags. Indices 0-5 are the six single-player levels and 6-8 the three multiplayer
     * milestones. They are stored in this order after win and lose in both the local and the cloud
     * record.
     */
    public byte[] mAchieve = new byte[9];

    /**
     * Handshake flags shared with workThread. mbSendConfirm is set once our P_CONFIRM, P_START or
     * P_RETRY has gone out, and mbRecvConfirm when the peer's matching packet arrives. The thread
     * advances only when both are true, and then clears both.
     */
    public volatile boolean mbSendConfirm = false;
    public volatile boolean mbRecvConfirm = false;
    /**
     * Number of roughly 5-second windows that passed without any packet from the peer. Every valid
     * received packet resets it to 0, and workThread reports a disconnect once it passes 3.
     */
    public volatile int mPingTimer = 0;

    /**
     * Length of a P_CONFIRM packet: 1 code byte, 4 bytes win, 4 bytes lose, 2 country bytes, 4
     * random bytes and 1 spare byte left 0, so 1+4+4+2+4+1 = 16. A received confirm of any other
     * length is ignored.
     */
    public final int MESSAGE_LEN = 16;

    public boolean mbInvited = false;
    public boolean mbAcceptInvited = false;
    /**
     * Requests made while signed out. onSignInSucceeded carries out at most one of them, in the
     * order written there, and clears only the one it used.
     */
    public boolean mbReqLeaderboard = false;
    public boolean mbReqAchievement = false;
    public boolean mbReqSelPlayer = false;
    public boolean mbReqInvitationBox = false;
    public boolean mbGameStart = false;
    /**
     * True from the waiting room's OK result until leaveRoom runs. onPause tears the room down
     * only while this is set.
     */
    public boolean mbOppJoined = false;
    String mStrCountry = "";
    String mStrLang = "";
    
    /**
     * Request codes for startActivityForResult. RC_UNUSED marks the leaderboard and achievement
     * screens, whose results are only checked for a required reconnect.
     */
    static final int RC_SELECT_PLAYERS = 10000;
    static final int RC_INVITATION_INBOX = 10001;
    static final int RC_WAITING_ROOM = 10002;
    static final int RC_UNUSED = 10003;
    static final int MAX_SNAPSHOT_RESOLVE_RETRIES = 3;

    /**
     * First byte of packets exchanged with the peer. The receiver dispatches on it and checks the
     * exact packet length before trusting the rest.
     */
    public final byte P_CONFIRM = 'C';
    public final byte P_START = 'S'; 
    public final byte P_DROP = 'M';
    public final byte P_PING = 'W';
    public final byte P_RETRY = 'R';

    /**
     * First byte of the 4-byte arrays passed to setGooPlayMessage, telling the native side which
     * event happened. For J_GOO, byte 1 is 1 for signed in and 0 for signed out.
     */
    public final byte J_GOO = 'g';
    public final byte J_BACK = 'b';
    public final byte J_WAIT = 'w';
    public final byte J_CONFIRM = 'c';
    public final byte J_START = 's';
    public final byte J_DROP = 'm';
    public final byte J_LEAVE = 'l';
    public final byte J_RETRY = 'r';
    public final byte J_OTHER_L = 'o';
    public final byte J_DISCONNECT = 'd';
    public final byte J_ERROR = 'e';

    /**
     * The what codes understood by mHandler. Each static entry point posts one of them, and the
     * handler's switch maps each code to a single action.
     */
    public final int MSG_RECOMMAND = 101;
    public final int MSG_MOREGAMES = 102;
    public final int MSG_GOOLOGIN = 103;
    public final int MSG_QUICKSTART = 104;
    public final int MSG_GAMESTART = 105;
    public final int MSG_GAMEEND = 106;
    public final int MSG_DROP = 107;
    public final int MSG_GAMERESULT = 108;
    public final int MSG_SINGLERESULT = 109;
    public final int MSG_RETRY = 110;
    public final int MSG_PING = 111;
    public final int MSG_LEADERBOARD = 112;
    public final int MSG_ACHIEVEMENT = 113;
    public final int MSG_GOOLOGOUT = 114;
    public final int MSG_SELECTPLAYERS = 115;
    public final int MSG_INVITATIONINBOX = 116;
    public final int MSG_SCREEN = 117;
    public final int MSG_FACEBOOK_EVVOLIA = 120;
    public final int MSG_ETC_LINK = 121;
    public final int MSG_CONTIMEOUT = 122;
    public final int MSG_INFO = 123;
    public final int MSG_FULLAD = 140;
    public final int MSG_BANNER_ON = 141;
    public final int MSG_BANNER_OFF = 142;
    public final int MSG_MIDDLEAD_ON = 143;
    public final int MSG_MIDDLEAD_OFF = 144;
    public final int MSG_ALLAD_OFF = 145;
    public final int MSG_CROSSBANNER = 150;
    public final int MSG_HOMEPAGE = 151;
    public Handler mGPlusHandler = new Handler();

    // === admob
    Admob mAdmob  = null;
    private final int LIMIT_ADSIZE = 81;
    private String AD_BANNER_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    private String AD_MIDDLE_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    private String AD_INTER_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    private String ADEX_BANNER_ID = "ca-mb-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    private String ADEX_MIDDLE_ID = "ca-mb-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    private String ADEX_INTER_ID = "ca-mb-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    // === google analytics
    private static final String PROPERTY_ID = "UA-XXXXXXXX-X";
    /**
     * Keys for the lazily built tracker cache in getTracker.
     */
    public enum TrackerName {
        APP_TRACKER,GLOBAL_TRACKER,ECOMMERCE_TRACKER,
    }
    /**
     * Stop flag polled by workThread at each 100 ms tick. Every error, leave and lifecycle path
     * sets it, and only showWaitingRoom clears it, just before starting a new thread.
     */
    public volatile boolean mbThreadEnd = false;
    /**
     * States of workThread. Both the thread and the main-thread callbacks move mThreadType
     * forward, for example the waiting-room result moves it from INIT to STONE_SELECT.
     */
    public final int THREAD_NONE = 0;
    public final int THREAD_INIT = 1;
    public final int THREAD_STONE_SELECT = 2;
    public final int THREAD_GAME_START = 3;
    public final int THREAD_GAME_ING = 4;
    public volatile int mThreadType = THREAD_NONE;

    public CrossManager crossManager;
    public MoreManager  moreManager;
    public GdprManager gdprManager;

    HashMap<TrackerName,Tracker> mTrackers = new HashMap<TrackerName,Tracker>();
    /**
     * Creates each tracker on first use, once per TrackerName, and caches it. Being synchronized
     * stops two callers from building two trackers for the same key. APP_TRACKER uses the property
     * id, GLOBAL_TRACKER one XML config, and any other key the e-commerce XML.
     */
    synchronized Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker tracker = (trackerId == TrackerName.APP_TRACKER) ? analytics.newTracker(PROPERTY_ID) 
            		: (trackerId == TrackerName.GLOBAL_TRACKER) ? analytics.newTracker(R.xml.global_tracker) 
            				: analytics.newTracker(R.xml.ecommerce_tracker);
            mTrackers.put(trackerId, tracker);
        }
        return mTrackers.get(trackerId);
    }	
    static {
        try {
        	// The shared library must be loaded before any of the native methods declared below is
        	// called.
        	System.loadLibrary("cocos2dcpp");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls into the native engine. setGooPlayMessage takes the 4-byte J_ event array. The others
     * pass the country and locale, the opponent's name, the opponent's stats with the move order
     * (1 means this side first, 2 means the opponent first), and the restored win and lose counts.
     */
    public static native void setGooPlayMessage(byte[] byData);
    public static native void setCountryLang(byte[] byCountry, byte[] byLang);
    public static native void setGooPlayOppName(byte[] byname);
    public static native void setGooPlayOppInfo(byte[] byCountry, int nWin, int nLose, int nFirst);
    public static native void setGooPlayCloudData(int nWin, int nLose);

    /**
     * Resets all session state first, then stores locale data, creates the ads and restores the
     * local record. Locale data goes in before the engine starts.
     */
    @Override
	protected void onCreate(Bundle savedInstanceState) {

		//=== init
		mAlreadyLoadedState = false;
		mbThreadEnd = false;
		mThreadType = THREAD_NONE;
		mbSendConfirm = false;
		mbRecvConfirm = false;
		mbInvited = false;
		mbAcceptInvited = false;
		mbReqLeaderboard = false;
		mbReqAchievement = false;
		mbReqSelPlayer = false;
		mbReqInvitationBox = false;
		mbGameStart = false;
		mStrCountry = "";
		mStrLang = "";
		mWin = 0;
		mLose = 0;
		// Clears every achievement flag before the local record is read, so a missing or malformed
		// record leaves all flags at 0.
		for (int ix=0;ix<mAchieve.length;ix++) {mAchieve[ix] = 0;}
		mbOppJoined = false;
		mConTimeout = false;		
		//=== store country, lang
		try {
			// Any failure in this block blanks both strings. A null TelephonyManager is one such
			// case, and then setCountryLang is never reached.
			mStrLang = Locale.getDefault().getLanguage();
			TelephonyManager mng = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
			mStrCountry = mng.getNetworkCountryIso();
			// The native side gets the network country code and the full locale string, such as
			// en_US, not just the language code stored in mStrLang.
			setCountryLang(mStrCountry.getBytes(),(Locale.getDefault().toString().getBytes()));
		}
		catch (Exception e) {
			mStrCountry = "";
			mStrLang = "";
		}
		
        // Published before super.onCreate, so static entry points that run while the base class
        // starts up already find this instance.
        mAct = this;
        super.setRequestedClients(11);
        super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		//=== admob create
		mAdmob = new Admob(this);
		mAdmob.createBannerAd(AdSize.SMART_BANNER, Gravity.TOP | Gravity.CENTER_HORIZONTAL, ADEX_BANNER_ID, AD_BANNER_ID, LIMIT_ADSIZE,800);
	    mAdmob.createMiddleAd(AdSize.MEDIUM_RECTANGLE, Gravity.TOP | Gravity.CENTER_HORIZONTAL, ADEX_MIDDLE_ID, AD_MIDDLE_ID);
		mAdmob.createFullAd(ADEX_INTER_ID, AD_INTER_ID);

		//=== multi play cloud data load
        try {
        	mPackageName = getApplication().getPackageName();
			SharedPreferences sp = getSharedPreferences(mPackageName, MODE_PRIVATE);
			// The stored record is "win,lose,a0,...,a8". For example "12,7,1,1,0,0,0,0,1,0,0"
			// gives mWin 12, mLose 7, levels 1 and 2 unlocked and the first multiplayer milestone
			// set.
			String strCloudData = sp.getString(mPackageName, "");

			if (strCloudData.length() > 0) {
				String[] strSplit = strCloudData.split(",");
				//=== data check
				if (strSplit.length == 11) {
					mWin = Integer.parseInt(strSplit[0]);
					mLose = Integer.parseInt(strSplit[1]);
					mAchieve[0] = (byte)Integer.parseInt(strSplit[2]); //=== single 1
					mAchieve[1] = (byte)Integer.parseInt(strSplit[3]); //=== single 2
					mAchieve[2] = (byte)Integer.parseInt(strSplit[4]); //=== single 3
					mAchieve[3] = (byte)Integer.parseInt(strSplit[5]); //=== single 4
					mAchieve[4] = (byte)Integer.parseInt(strSplit[6]); //=== single 5
					mAchieve[5] = (byte)Integer.parseInt(strSplit[7]); //=== single 6
					mAchieve[6] = (byte)Integer.parseInt(strSplit[8]); //=== multi 1
					mAchieve[7] = (byte)Integer.parseInt(strSplit[9]); //=== multi 100
					mAchieve[8] = (byte)Integer.parseInt(strSplit[10]); //=== multi 1000

					// Tells the native side the restored totals. This happens only when a full
					// 11-field record was parsed.
					setGooPlayCloudData(mWin,mLose);
				}
			}
        }
        catch (Exception e) {}
        
        // 크로스 매니저 
        crossManager = new CrossManager(); 
        crossManager.init(mAct, "AOS_PACKAGE", "webp", "480", 1);
        
        //More 매니저
        moreManager = new MoreManager();
        moreManager.init(mAct, "AOS_PACKAGE", "webp", 1, CrossManager.cross_getCountry());
        
        //GDPR 매니저
        gdprManager = new GdprManager();
        gdprManager.init(this);
        
        //XM API 초기화
        XmApi.onCreate(this);
    }

  	@Override
	protected void onResume() {
		refresh_plusBtn();
		super.onResume();
		if (mAdmob != null) {mAdmob.resume();}
		XmApi.onResume(this);
	}
	
    @Override
    protected void onPause() {
    	// Only a room with a joined opponent is torn down here. Before the waiting room returns
    	// OK, onStop does the cleanup instead.
    	if (mbOppJoined) {
    		//=== force close during gaming
    		mbOppJoined = false;
    		// The native side is told J_DISCONNECT only if a room id was still held, so a room
    		// that already ended raises no second notice.
    		if (mRoomId != null) {
    			leaveRoom();
    			mRoomId = null;
    			
    			byte[] jniMsg = new byte[4];
    			jniMsg[0] = J_DISCONNECT;
    			setGooPlayMessage(jniMsg);
    		}

    		this.mbThreadEnd = true; //=== 스레드 확실히 종료 할 것!!!
    	}
    	if (mAdmob != null) {mAdmob.pause();}
    	super.onPause();
		XmApi.onPause(this);
    }

	@Override
	protected void onStop() {
		// Leaves any held room whatever mbOppJoined says, and always stops workThread, so no
		// thread keeps pinging after the activity is hidden.
		if (mRoomId != null) {
			leaveRoom();
			mRoomId = null;
			
			byte[] jniMsg = new byte[4];
			jniMsg[0] = J_DISCONNECT;
			setGooPlayMessage(jniMsg);
		}
		
		this.mbThreadEnd = true; //=== 스레드 확실히 종료 할 것!!!

		super.onStop();
	}
		
	@Override
	protected void onDestroy() {
		this.mbThreadEnd = true; //=== 스레드 확실히 종료 할 것!!!

		if (mAdmob != null) {mAdmob.destroy();}
		super.onDestroy();
        XmApi.onDestroy(this);
	}
		
 	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A reconnect-required result from the leaderboard or achievement screen disconnects the
		// client and reports signed-out, J_GOO with byte 1 = 0, to the native side.
		if (resultCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED && 
				requestCode == RC_UNUSED) {
			//=== go back
			getApiClient().disconnect();
						
			byte[] jniMsg = new byte[4];
			jniMsg[0] = J_GOO;
			jniMsg[1] = 0;
			setGooPlayMessage(jniMsg);
		}
		switch (requestCode) {
		case RC_SELECT_PLAYERS:
            // Cleared before a new room is created from the player picker or the inbox, so onPause
            // doesn't treat the new room as a match in progress.
            mbOppJoined = false;
			// we got the result from the "select players" UI -- ready to create the room
			handleSelectPlayersResult(resultCode, data);
			break;
		case RC_INVITATION_INBOX:
            mbOppJoined = false;
			// we got the result from the "select invitation" UI (invitation inbox). We're
			// ready to accept the selected invitation:
			handleInvitationInboxResult(resultCode, data);
			break;
		case RC_WAITING_ROOM:
			// we got the result from the "waiting room" UI.
			if (resultCode == Activity.RESULT_OK) {
				// start playing
                mbOppJoined = true;
                // A waiting-room OK means the peer is connected. workThread switches from idle to
                // the move-order exchange, and our P_CONFIRM goes out, which sets mbSendConfirm.
                mThreadType = THREAD_STONE_SELECT;
				broadcastMyInfo();
			}
			else if (resultCode == GamesActivityResultCodes.RESULT_LEFT_ROOM) {
				// user wants to leave the room.
				leaveRoom();
				mbInvited = false;
				mbAcceptInvited = false;
			    mbThreadEnd = true;
			    
				// Leaving from the waiting room stops the thread and sends J_BACK. The back-button
				// case below does the same.
				byte[] jniMsg = new byte[4];
				jniMsg[0] = J_BACK;
				setGooPlayMessage(jniMsg);
			}
			else if (resultCode == Activity.RESULT_CANCELED) {
				// Waiting room was dismissed with the back button: leave the room as well.
				leaveRoom();
				mbInvited = false;
				mbAcceptInvited = false;
			    mbThreadEnd = true;
			    
				byte[] jniMsg = new byte[4];
				jniMsg[0] = J_BACK;
				setGooPlayMessage(jniMsg);
			}
			break;
		}
	}
	
	/**
	 * Clears mAlreadyLoadedState so the next successful sign-in loads the cloud save again, then
	 * reports J_GOO with byte 1 = 0.
	 */
	@Override
	public void onSignInFailed() {
		mAlreadyLoadedState = false;	
		byte[] jniMsg = new byte[4];
		jniMsg[0] = J_GOO;
		jniMsg[1] = 0;
		setGooPlayMessage(jniMsg);
	}
	
	@Override
	public void onSignInSucceeded() {			
		//=== success
		byte[] jniMsg = new byte[4];
		// Byte 1 = 1 tells the native side the sign-in succeeded. This is sent before the cloud
		// load and before any pending request runs.
		jniMsg[0] = J_GOO;
		jniMsg[1] = 1;
		setGooPlayMessage(jniMsg);

		//=== short pause after sign-in
		try {Thread.sleep(300);} catch (Exception e) {}
		
		//=== cloud data load
		if (!mAlreadyLoadedState) {
			mAlreadyLoadedState = true;
			loadFromSnapshot();
		}

		//=== invite
		Games.Invitations.registerInvitationListener(getApiClient(), this);
		// An invitation id reported by the base class is joined first. Any pending request flag
		// then stays set until a later sign-in succeeds.
		if (getInvitationId() != null) {
			acceptInviteToRoom(getInvitationId());
		}
		else if (mbReqLeaderboard) {
			mbReqLeaderboard = false;
			startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(getApiClient()),RC_UNUSED);
		}
		else if (mbReqAchievement) {
			mbReqAchievement = false;
			startActivityForResult(Games.Achievements.getAchievementsIntent(getApiClient()), RC_UNUSED);
		}
		else if (mbReqSelPlayer) {
			mbReqSelPlayer = false;
			// The picker is limited to exactly one opponent (minimum 1, maximum 1), matching the
			// two-player game.
			startActivityForResult(Games.RealTimeMultiplayer.getSelectOpponentsIntent(getApiClient(), 1, 1), RC_SELECT_PLAYERS);
		}
		else if (mbReqInvitationBox) {
			mbReqInvitationBox = false;
			startActivityForResult(Games.Invitations.getInvitationInboxIntent(getApiClient()), RC_INVITATION_INBOX);
		}
		else if (mbGameStart) {
			mbGameStart = false;
			startQuickGame();
		}
	}
	
//implementation of OnInvitationReceivedListener
	@Override
    public void onInvitationReceived(Invitation invitation) {
    }

    @Override
    public void onInvitationRemoved(String invitationId) {
    }

//implementation of RoomUpdateListerener
    // Called when we are connected to the room. We're not ready to play yet! (maybe not everybody
    // is connected yet).
    @Override
    public void onJoinedRoom(int statusCode, Room room) {
        // A failed join stops workThread, sends J_ERROR and shows a toast. A successful join goes
        // straight to the waiting room, which starts the thread.
        if (statusCode != GamesStatusCodes.STATUS_OK) {
        	mbThreadEnd = true;
        	byte[] jniMsg = new byte[4];
			jniMsg[0] = J_ERROR;
			setGooPlayMessage(jniMsg);
            showGameError();
        } 
        else {
            // show the waiting room UI
        	showWaitingRoom(room);
        }
    }
    
    // Called when the room is fully connected; passes the opponent's name to the game.
    @Override
    public void onRoomConnected(int statusCode, Room room) {
    	if (statusCode != GamesStatusCodes.STATUS_OK) {
    		mbThreadEnd = true;
    		byte[] jniMsg = new byte[4];
			jniMsg[0] = J_ERROR;
			setGooPlayMessage(jniMsg);
            showGameError();
        } else {
        	// Takes the room's own participant list first, so the loop sees statuses as of this
        	// callback.
        	if (room != null) mParticipants = room.getParticipants();
        	
            // Sends the display name of the first other participant with STATUS_JOINED. Nothing is
            // sent while mRoomId is null or if the name is empty.
            if (mRoomId != null) {
                for (Participant p : mParticipants) {
                    String pid = p.getParticipantId();
                    if (pid.equals(mMyId))
                        continue;
                    if (p.getStatus() != Participant.STATUS_JOINED)
                        continue;
                    
                    byte[] byOpp = p.getDisplayName().getBytes();
                    if (byOpp != null && byOpp.length > 0) {
                    	setGooPlayOppName(byOpp);
                    }
                    break;
                }
	        }
        }
	}
	    
    @Override
    public void onRoomCreated(int statusCode, Room room) {
    	if (statusCode != GamesStatusCodes.STATUS_OK) {
    		mbThreadEnd = true;
    		byte[] jniMsg = new byte[4];
			jniMsg[0] = J_ERROR;
			setGooPlayMessage(jniMsg);
            showGameError();
        } else {
        	// Stores the room id as soon as the room exists, so leaveRoom can leave it even if the
        	// waiting room is cancelled before onConnectedToRoom runs.
        	mRoomId = room.getRoomId();
            // show the waiting room UI
        	showWaitingRoom(room);
        }
    }
    
    // Called when we are connected to the room.
    @Override
    public void onConnectedToRoom(Room room) {
        // get room ID, participants and my ID:
        mRoomId = room.getRoomId();
        mParticipants = room.getParticipants();
        // The current player id is mapped to this room's participant id. broadcastMessage compares
        // against it to skip sending to self.
        mMyId = room.getParticipantId(Games.Players.getCurrentPlayerId(getApiClient()));
    }

    // called when we've successfully left the room (this happens a result of voluntarily leaving
    // via a call to leaveRoom(). If we get disconnected, we get onDisconnectedFromRoom()).
    @Override
    public void onLeftRoom(int statusCode, String roomId) {
        // we have left the room
    	mbThreadEnd = true;
		byte[] jniMsg = new byte[4];
		jniMsg[0] = J_LEAVE;
		setGooPlayMessage(jniMsg);
		
    	mParticipants = null;
    }
    
    void showGameError() {
	    // Shown after any failed room status code, together with a J_ERROR message to the native
	    // side.
	    String strError = "An error occurred while starting the game. Please try again.";
	    Toast.makeText(mAct, strError, Toast.LENGTH_LONG).show();
	}
    
  //implementation of RoomStatusUpdateListener
    @Override
    public void onDisconnectedFromRoom(Room room) {
    	// An unplanned disconnect clears the room id without calling leave, stops the thread and
    	// reports J_DISCONNECT.
    	mbThreadEnd = true;
    	mRoomId = null;
		byte[] jniMsg = new byte[4];
		jniMsg[0] = J_DISCONNECT;
		setGooPlayMessage(jniMsg);
    }

    @Override
    public void onP2PConnected(String participantId) {
    }

    @Override
    public void onP2PDisconnected(String participantId) {
    }

    @Override
    public void onPeerDeclined(Room room, List<String> arg1) {
        // This and the other peer status callbacks only refresh mParticipants, so the next
        // broadcast sees each participant's current status.
        if (room != null) mParticipants = room.getParticipants();
    }

    @Override
    public void onPeerInvitedToRoom(Room room, List<String> arg1) {
        // get latest state of the room
        if (room != null) mParticipants = room.getParticipants();
    }

    @Override
    public void onPeerJoined(Room room, List<String> arg1) {
        // get latest state of the room
        if (room != null) mParticipants = room.getParticipants();
    }

    @Override
    public void onPeerLeft(Room room, List<String> peersWhoLeft) {
        // peer left
    	mbThreadEnd = true;
		byte[] jniMsg = new byte[4];
		jniMsg[0] = J_OTHER_L;
		setGooPlayMessage(jniMsg);
		
        if (room != null) mParticipants = room.getParticipants();
    }

    @Override
    public void onPeersConnected(Room room, List<String> arg1) {
        if (room != null) mParticipants = room.getParticipants();
    }
    
    @Override
    public void onPeersDisconnected(Room room, List<String> arg1) {
        if (room != null) mParticipants = room.getParticipants();
    }
    
    @Override
    public void onRoomAutoMatching(Room room) {
        if (room != null) mParticipants = room.getParticipants();
    }
    
    @Override
    public void onRoomConnecting(Room room) {
        if (room != null) mParticipants = room.getParticipants();
    }
//implementation of onRealTimeMessageReceivedListener
	@Override
    public synchronized void onRealTimeMessageReceived(RealTimeMessage realTimeMessage) {
		
        // Synchronized on the activity, like workThread's loop and the broadcast methods, so a
        // packet's flag changes and the thread's state checks never interleave. Every valid packet
        // resets mPingTimer. Packets with an unknown code or an unexpected length are dropped.
        byte[] byRecv = realTimeMessage.getMessageData();
        if (byRecv != null) {
	        switch(byRecv[0]) {
	        case P_CONFIRM:
	        	//=== opp win,lose    4
	        	//=== opp country     2
	        	//=== opp rand        4
	        	if (byRecv.length == MESSAGE_LEN) {
	        		// Bytes 1-4 and 5-8 are big-endian ints. For example 0,0,1,44 gives 300 wins.
	        		mOppWin = con_makeint(byRecv[1],byRecv[2],byRecv[3],byRecv[4]);
	        		mOppLose = con_makeint(byRecv[5],byRecv[6],byRecv[7],byRecv[8]);
	        		mbyOppCountry[0] = byRecv[9];
	        		mbyOppCountry[1] = byRecv[10];
	        		mOppRand[0] = byRecv[11];
	        		mOppRand[1] = byRecv[12];
	        		mOppRand[2] = byRecv[13];
	        		mOppRand[3] = byRecv[14];
	
	        		mPingTimer = 0;
	        		// Marks the received half of the move-order exchange. workThread acts only
	        		// once our own P_CONFIRM has also been sent.
	        		mbRecvConfirm = true;
	        	}
	        break;
	
			case P_START:
	        	if (byRecv.length == 2) {
	        		mPingTimer = 0;
	        		// The peer's start packet moves workThread to the start stage even if it has
	        		// not got there yet, and counts as the received half of that handshake.
	        		mThreadType = THREAD_GAME_START;
	        		mbRecvConfirm = true;
	        	}
	        break;
	
			case P_DROP:
	        	if (byRecv.length == 4) {
	        		mPingTimer = 0;
	        		
	        		byte[] jniMsg = new byte[4];
	        		jniMsg[0] = J_DROP;
	        		// Bytes 1-3 (row, column and the spare byte) are forwarded unchanged behind
	        		// the J_DROP code.
	        		System.arraycopy(byRecv,1,jniMsg,1,3);
	    			setGooPlayMessage(jniMsg);
	        	}
	        break;
	
			case P_PING:
	        	if (byRecv.length == 2) {
	        		// A ping carries no data. Its only effect is the reset of mPingTimer that
	        		// keeps the connection alive.
	        		mPingTimer = 0;
	        	}
	        break;
	        
	        case P_RETRY:
	        	if (byRecv.length == 2) {
	        		mPingTimer = 0;
	        		// Handled like P_START, plus a J_RETRY notice so the native side learns the
	        		// peer sent a retry.
	        		mThreadType = THREAD_GAME_START;
	        		mbRecvConfirm = true;

	        		byte[] jniMsg = new byte[4];
	        		jniMsg[0] = J_RETRY;
	    			setGooPlayMessage(jniMsg);
	        	}
	        break;
	        }
        }
    }

	/**
	 * This and most entry points below only wrap a request in a Message for mHandler, so the work
	 * runs on the main thread that owns the handler. Any exception here, such as a null mAct, is
	 * swallowed.
	 */
	public static void doRecommand() {
		try {
			Message msg = Message.obtain(mAct.mHandler,mAct.MSG_RECOMMAND);
			mAct.mHandler.sendMessage(msg);
		}
		catch(Exception e) {}
	}

	public static void doGameCall(String strData) {
		try {
			Message msg = Message.obtain(mAct.mHandler,mAct.MSG_MOREGAMES);
			Bundle data = new Bundle();
			// strData goes through the Bundle unchanged. Its comma-separated format is parsed in
			// the MSG_MOREGAMES case.
			data.putString("data", strData);
			msg.setData(data);
			mAct.mHandler.sendMessage(msg);
		}
		catch(Exception e) {}
	}
	
	public static void doViewBanner(String strImgFile) {
		try {
			Message msg = Message.obtain(mAct.mHandler,mAct.MSG_CROSSBANNER);
			Bundle data = new Bundle();
			data.putString("img", strImgFile);
			msg.setData(data);
			mAct.mHandler.sendMessage(msg);
		}
		catch(Exception e) {}
	}
	
	public static void doHomepageCall(String strImgFile) {
		try {
			Message msg = Message.obtain(mAct.mHandler,mAct.MSG_HOMEPAGE);
			Bundle data = new Bundle();
			data.putString("homeimg", strImgFile);
			msg.setData(data);
			mAct.mHandler.sendMessage(msg);
		}
		catch(Exception e) {}
	}

	public static void doMultiPlayLogin() {
		try {
			Message msg = Message.obtain(mAct.mHandler,mAct.MSG_GOOLOGIN);
			mAct.mHandler.sendMessage(msg);
		}
		catch(Exception e) {}
	}

	public static void doMultiPlayLogout() {
		try {
			Message msg = Message.obtain(mAct.mHandler,mAct.MSG_GOOLOGOUT);
			mAct.mHandler.sendMessage(msg);
		}
		catch(Exception e) {}
	}
	
	public static void doMultiQuickStart() {
		try {
			Message msg = null;
			// When signed out, mbGameStart is set and a sign-in is requested instead.
			// onSignInSucceeded then starts the quick game.
			if (mAct.isSignedIn()) {
				msg = Message.obtain(mAct.mHandler,mAct.MSG_QUICKSTART);
			}
			else {
				mAct.mbGameStart = true;
				msg = Message.obtain(mAct.mHandler,mAct.MSG_GOOLOGIN);
			}
			mAct.mHandler.sendMessage(msg);
		}
		catch(Exception e) {}
	}
	
	public static void doMultiPlayStart() {
		try {
			Message msg = Message.obtain(mAct.mHandler,mAct.MSG_GAMESTART);
			mAct.mHandler.sendMessage(msg);
		}
		catch(Exception e) {}
	}

	public static void doMultiPlayEnd() {
		try {
			Message msg = Message.obtain(mAct.mHandler,mAct.MSG_GAMEEND);
			mAct.mHandler.sendMessage(msg);
		}
		catch(Exception e) {}
	}
	
	/**
	 * Row and column travel in arg1 and arg2, and MSG_DROP cuts each to one byte, so values must
	 * fit in -128..127.
	 */
	public static void doStoneDrop(int p_cY, int p_cX) {
		try {
			Message msg = Message.obtain(mAct.mHandler,mAct.MSG_DROP);
			msg.arg1 = p_cY;
			msg.arg2 = p_cX;
			mAct.mHandler.sendMessage(msg);
		}
		catch(Exception e) {}
	}

	/**
	 * Totals reported by the game, not increments. MSG_GAMERESULT keeps mWin only when the new
	 * value is higher.
	 */
	public static void doPlayResult(int win, int lose) {
		try {
			Message msg = Message.obtain(mAct.mHandler,mAct.MSG_GAMERESULT);
			msg.arg1 = win;
			msg.arg2 = lose;
			mAct.mHandler.sendMessage(msg);
		}
		catch(Exception e) {}
	}

	/**
	 * Level is an index 0-5 into mAchieve. Other values are ignored by the handler.
	 */
	public static void doSinglePlayResult(int level) {
		try {
			Message msg = Message.obtain(mAct.mHandler,mAct.MSG_SINGLERESULT);
			msg.arg1 = level;
			mAct.mHandler.sendMessage(msg);
		}
		catch(Exception e) {}
	}

	public static void doPlayRetry() {
		try {
			Message msg = Message.obtain(mAct.mHandler,mAct.MSG_RETRY);
			mAct.mHandler.sendMessage(msg);
		}
		catch(Exception e) {}
	}

	public static void doLeaderboards() {
		try {
			Message msg = null;
			if (mAct.isSignedIn()) {
				msg = Message.obtain(mAct.mHandler,mAct.MSG_LEADERBOARD);
			}
			else {
				// Same defer-to-sign-in pattern as doMultiQuickStart. The flag makes
				// onSignInSucceeded open the screen after login.
				mAct.mbReqLeaderboard = true;
				msg = Message.obtain(mAct.mHandler,mAct.MSG_GOOLOGIN);
			}
			mAct.mHandler.sendMessage(msg);
		}
		catch(Exception e) {}
	}

	public static void doAchievement() {
		try {
			Message msg = null;
			if (mAct.isSignedIn()) {
				msg = Message.obtain(mAct.mHandler,mAct.MSG_ACHIEVEMENT);
			}
			else {
				mAct.mbReqAchievement = true;
				msg = Message.obtain(mAct.mHandler,mAct.MSG_GOOLOGIN);
			}
			mAct.mHandler.sendMessage(msg);
		}
		catch(Exception e) {}
	}

	public static void doSelectPlayers() {
		try {
			Message msg = null;
			if (mAct.isSignedIn()) {
				msg = Message.obtain(mAct.mHandler,mAct.MSG_SELECTPLAYERS);
			}
			else {
				mAct.mbReqSelPlayer = true;
				msg = Message.obtain(mAct.mHandler,mAct.MSG_GOOLOGIN);
			}
			mAct.mHandler.sendMessage(msg);
		}
		catch(Exception e) {}
	}

	public static void doInvitationInbox() {
		try {
			Message msg = null;
			if (mAct.isSignedIn()) {
				msg = Message.obtain(mAct.mHandler,mAct.MSG_INVITATIONINBOX);
			}
			else {
				mAct.mbReqInvitationBox = true;
				msg = Message.obtain(mAct.mHandler,mAct.MSG_GOOLOGIN);
			}
			mAct.mHandler.sendMessage(msg);
		}
		catch(Exception e) {}
	}
	
	public static void doFacebookEvvolia() {
		try {
			Message msg = Message.obtain(mAct.mHandler,mAct.MSG_FACEBOOK_EVVOLIA);
			mAct.mHandler.sendMessage(msg);
		}
		catch(Exception e) {}
	}

	public static void doEtcLink() {
		try {
			Message msg = Message.obtain(mAct.mHandler,mAct.MSG_ETC_LINK);
			mAct.mHandler.sendMessage(msg);
		}
		catch(Exception e) {}
	}

	public static void doInfo() {
		try {
			Message msg = Message.obtain(mAct.mHandler,mAct.MSG_INFO);
			mAct.mHandler.sendMessage(msg);
		}
		catch(Exception e) {}
	}
	
	public static void doToastMessage(final String strMessage) {
		// Shows the toast on the UI thread directly, without going through mHandler.
		mAct.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast toast = Toast.makeText(mAct, strMessage, Toast.LENGTH_LONG);
	            toast.show();
			}
		});
	}
	public static void doConnectTimeOut() {
		try {
			// Posts the timeout to mHandler, which sets mConTimeout, leaves any room and reports
			// J_ERROR.
			Message msg = Message.obtain(mAct.mHandler,mAct.MSG_CONTIMEOUT);
			mAct.mHandler.sendMessage(msg);
		}
		catch(Exception e) {}
	}
	
	public static void doPlayScreen(String strScreen) {
		try {
			Message msg = Message.obtain(mAct.mHandler,mAct.MSG_SCREEN);
			Bundle data = new Bundle();
			data.putString("screen", strScreen);
			msg.setData(data);
			mAct.mHandler.sendMessage(msg);
		}
		catch(Exception e) {}
	}

	public static void doGooanalytics(final String p_strName) {
		mAct.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Tracker t = mAct.getTracker(TrackerName.APP_TRACKER);
		    	if (t != null) {
		    		try {
		    			// Expects exactly "category,action,label". For example "MENU,TAP,PLAY"
		    			// sends one event, while two or four fields send nothing.
		    			String[] strData = p_strName.split(",");
		    			if (strData.length == 3) {
		    				t.send(new HitBuilders.EventBuilder().setCategory(strData[0]).setAction(strData[1]).setLabel(strData[2]).build());
		    			}
		    		}
		    		catch (Exception e) {}
		    	}
			}
		});
	}

	public static void doBannerAdOn() {
		try {
			Message msg = Message.obtain(mAct.mHandler,mAct.MSG_BANNER_ON);
			mAct.mHandler.sendMessage(msg);
		}
		catch(Exception e) {}
	}

	public static void doBannerAdOff() {
		try {
			Message msg = Message.obtain(mAct.mHandler,mAct.MSG_BANNER_OFF);
			mAct.mHandler.sendMessage(msg);
		}
		catch(Exception e) {}
	}
	
	public static void doMiddleAdOn() {
		try {
			Message msg = Message.obtain(mAct.mHandler,mAct.MSG_MIDDLEAD_ON);
			mAct.mHandler.sendMessage(msg);
		}
		catch(Exception e) {}
	}

	public static void doMiddleAdOff() {
		try {
			Message msg = Message.obtain(mAct.mHandler,mAct.MSG_MIDDLEAD_OFF);
			mAct.mHandler.sendMessage(msg);
		}
		catch(Exception e) {}
	}
	
	public static void doFullAdOn() {
		try {
			Message msg = Message.obtain(mAct.mHandler,mAct.MSG_FULLAD);
			mAct.mHandler.sendMessage(msg);
		}
		catch(Exception e) {}
	}
	
	public static void doAlladOff() {
		try {
			Message msg = Message.obtain(mAct.mHandler,mAct.MSG_ALLAD_OFF);
			mAct.mHandler.sendMessage(msg);
		}
		catch(Exception e) {}
	}

	public static void doYoutubeEvvolia() {
		mAct.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent startLink  = mAct.getPackageManager().getLaunchIntentForPackage("com.google.android.youtube");

		        // A non-null launch intent shows the YouTube app is installed, so the page is
		        // opened in it. If that fails, or the app is absent, a plain view intent lets the
		        // system choose a handler.
		        if(startLink != null) {            
		            try {
		            	Intent intent = new Intent(Intent.ACTION_VIEW);  
		                intent.setPackage("com.google.android.youtube");  
		                intent.setData(Uri.parse("https://www.youtube.com/user/examplegames"));    
		                mAct.startActivity(intent); 
		            }
		            catch(ActivityNotFoundException e) {
		            	Intent myIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("https://www.youtube.com/user/examplegames"));
						mAct.startActivity(myIntent);
		            }
		        }
		        else{
	        	Intent myIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("https://www.youtube.com/user/examplegames"));
	    		mAct.startActivity(myIntent);
		        }
			}
		});
	}
	
    public static void doPlusBtn_pos(final float left,final float top,final float right,final float bottom,final float scalex,final float scaley) {}
    public static void doPlusBtn_visible(final boolean val,final boolean clickable) {}

    public void refresh_plusBtn() {}
    public void click_plusBtn() {}
    

	/**
	 * Each byte is masked with 0xff before shifting because Java bytes are signed; byte -1 would
	 * otherwise fill the higher bits with ones. For example 0,0,1,44 gives 300, and 0,0,0,-1 gives
	 * 255.
	 */
	static final int con_makeint(byte byA, byte byB, byte byC, byte byD) {
		return ((byA & 0x000000ff) << 24)
				| ((byB & 0x000000ff) << 16) 
				| ((byC & 0x000000ff) << 8)
				| ((byD & 0x000000ff));
	}
	/**
	 * Inverse of con_makeint, most significant byte first. For example 300 gives {0,0,1,44}.
	 */
	static final byte[] con_tobyte(int value) {
		return new byte[] { 
        (byte) ((value & 0xff000000) >>> 24), 
        (byte) ((value & 0x00ff0000) >>> 16), 
        (byte) ((value & 0x0000ff00) >>> 8), 
        (byte) (value & 0x000000ff) };
	}

	/**
	 * Built while the activity is constructed, so it is bound to the main thread's looper and
	 * every case runs there. An exception in any case is swallowed, and super.handleMessage still
	 * runs.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case MSG_RECOMMAND: {
	                Tracker t = mAct.getTracker(TrackerName.APP_TRACKER);
	            	if (t != null) {
		    			t.send(new HitBuilders.EventBuilder().setCategory("MAINMENU").setAction("SELECT").setLabel("END_CALLSHOP").build());
	            	}
					Intent i = callShop.shopHomepageGoogle(mAct); 
					startActivity(i);
				}
				break;
	
				case MSG_MOREGAMES: {
					Bundle b = msg.getData();
					String strData = b.getString("data");
					// Two fields "img,pid" log a click and open pid. Five fields log the image and
					// rejoin the other four fields as the product id. One field opens it without
					// logging. Any other count opens nothing. For example "b.png,x.y" opens "x.y".
					String[] strSplit = strData.split(",");
					String strPid = "";
					if (strSplit.length == 2) {
						strPid = strSplit[1];
						String strImgFile = strSplit[0];
		            	Tracker t = mAct.getTracker(TrackerName.APP_TRACKER);
		            	if (t != null) {
		        			t.send(new HitBuilders.EventBuilder().setCategory("GMOBIRIXLINK").setAction("CLICK").setLabel(strImgFile).build());
		            	}
					}
					else if (strSplit.length == 5) {
						String strImgFile = strSplit[0];
						strPid = strSplit[1] + "," + strSplit[2] + "," + strSplit[3] + "," + strSplit[4];
		            	Tracker t = mAct.getTracker(TrackerName.APP_TRACKER);
		            	if (t != null) {
		        			t.send(new HitBuilders.EventBuilder().setCategory("GMOBIRIXLINK").setAction("CLICK").setLabel(strImgFile).build());
		            	}
					}
					else if (strSplit.length == 1) {
						strPid = strSplit[0];
					}
						
					if (strPid.length() > 0) {
						Intent i = callShop.shopProductGoogle(strPid); 
						startActivity(i);
					}
				}
				break;
	
				case MSG_GOOLOGIN: {
					//=== connect timeout reset
					mConTimeout = false;
					beginUserInitiatedSignIn();
				}
				break;
	
				case MSG_QUICKSTART: {
					startQuickGame();
				}
				break;
								
				case MSG_GAMESTART: {
					broadcastStart();
				}
				break;

				case MSG_GAMEEND: {
					// Leaving here triggers onLeftRoom, which stops workThread and sends J_LEAVE.
					leaveRoom();
				}
				break;
	
				case MSG_DROP: {
					int nY = msg.arg1;
					int nX = msg.arg2;
					byte[] byData = new byte[4];
					byData[0] = P_DROP;
					// The packet is 'M', row, column, 0. The receiver accepts it only at exactly 4
					// bytes.
					byData[1] = (byte)nY;
					byData[2] = (byte)nX;
					broadcastMessage(byData);
				}
				break;
	
				case MSG_GAMERESULT: {
					int nWin = msg.arg1;
					int nLose = msg.arg2;
					if (isSignedIn()) {
						// Only a higher win total counts. Achievements and the leaderboard score
						// change only when nWin exceeds mWin, while mLose takes nLose as given.
						if (nWin > mWin) {
							mWin = nWin;
							// Milestones are checked from the top, so one jump unlocks every lower
							// one too. For example going from 0 to 150 wins unlocks multi1 and
							// multi100 but not multi1000, and a first win of 1 unlocks multi1
							// alone.
							if (mWin >= 1000) {
								//=== multi 1 
								if (mAchieve[6] == 0) {
									mAchieve[6] = 1;
									Games.Achievements.unlock(getApiClient(),getString(R.string.achievement_multi1));	
								}
								//=== multi 100
								if (mAchieve[7] == 0) {
									mAchieve[7] = 1;
									Games.Achievements.unlock(getApiClient(),getString(R.string.achievement_multi100));	
								}
								//=== multi 1000
								if (mAchieve[8] == 0) {
									mAchieve[8] = 1;
									Games.Achievements.unlock(getApiClient(),getString(R.string.achievement_multi1000));	
								}
							}
							else if (mWin >= 100) {
								//=== multi 1 
								if (mAchieve[6] == 0) {
									mAchieve[6] = 1;
									Games.Achievements.unlock(getApiClient(),getString(R.string.achievement_multi1));	
								}
								//=== multi 100
								if (mAchieve[7] == 0) {
									mAchieve[7] = 1;
									Games.Achievements.unlock(getApiClient(),getString(R.string.achievement_multi100));	
								}
							}
							else {
								//=== multi 1 
								if (mAchieve[6] == 0) {
									mAchieve[6] = 1;
									Games.Achievements.unlock(getApiClient(),getString(R.string.achievement_multi1));	
								}
							}
	
							Games.Leaderboards.submitScore(getApiClient(),getString(R.string.leaderboard_multi), mWin);
						}
						mLose = nLose;
	
						//=== snapshot save
						saveSnapshot(); //=== save to cloud			
					}
					else {
						//=== not signed in
						if (nWin > mWin) {mWin = nWin;}
						mLose = nLose;
					}
	
					//=== local save
					String strCloud = mWin + "," + mLose + "," + mAchieve[0] + "," + mAchieve[1]+ "," + mAchieve[2]+ "," + mAchieve[3]+ "," + mAchieve[4]+ "," + mAchieve[5] 
							+ "," + mAchieve[6] + "," + mAchieve[7] + "," + mAchieve[8];						
					SharedPreferences sp = getSharedPreferences(mPackageName, MODE_PRIVATE);
	
					SharedPreferences.Editor spe = sp.edit();
					spe.putString(mPackageName, strCloud);
					// commit writes synchronously, so the record is on disk before the handler
					// returns.
					spe.commit();
				}
				break;
	
				case MSG_SINGLERESULT: {
					if (isSignedIn()) {
						int nLvl = msg.arg1;
						// Only indices 0-5 are single-player levels. Out-of-range levels and flags
						// already set do nothing, nothing is saved unless a flag changed, and
						// nothing at all happens while signed out.
						if (nLvl >= 0 && nLvl < 6) {
							if (mAchieve[nLvl] == 0) {
								mAchieve[nLvl] = 1;
								if (nLvl == 0) Games.Achievements.unlock(getApiClient(),getString(R.string.achievement_single1));
								else if (nLvl == 1) Games.Achievements.unlock(getApiClient(),getString(R.string.achievement_single2));
								else if (nLvl == 2) Games.Achievements.unlock(getApiClient(),getString(R.string.achievement_single3));
								else if (nLvl == 3) Games.Achievements.unlock(getApiClient(),getString(R.string.achievement_single4));
								else if (nLvl == 4) Games.Achievements.unlock(getApiClient(),getString(R.string.achievement_single5));
								else Games.Achievements.unlock(getApiClient(),getString(R.string.achievement_single6));
	
								saveSnapshot(); //=== save to cloud
	
								//=== local save
								String strCloud = mWin + "," + mLose + "," + mAchieve[0] + "," + mAchieve[1]+ "," + mAchieve[2]+ "," + mAchieve[3]+ "," + mAchieve[4]+ "," + mAchieve[5]
										+ "," + mAchieve[6] + "," + mAchieve[7] + "," + mAchieve[8];						
								SharedPreferences sp = getSharedPreferences(mPackageName, MODE_PRIVATE);
	
								SharedPreferences.Editor spe = sp.edit();
								spe.putString(mPackageName, strCloud);
								spe.commit();
							}
						}
					}
				}
				break;
	
				case MSG_RETRY: {
					broadcastRetry();
				}
				break;
	
				case MSG_PING: {
					broadcastPing();
				}
				break;
	
				case MSG_LEADERBOARD: {
					startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(getApiClient()),RC_UNUSED);
				}
				break;
	
				case MSG_ACHIEVEMENT: {
					startActivityForResult(Games.Achievements.getAchievementsIntent(getApiClient()),RC_UNUSED);
				}
				break;
	
				case MSG_GOOLOGOUT: {
					signOut();
				}
				break;
	
				case MSG_SELECTPLAYERS: {
					//=== init opponent
					mbSendConfirm = false;
					mbRecvConfirm = false;
					
					mConTimeout = false; //=== connect timeout reset
					startActivityForResult(Games.RealTimeMultiplayer.getSelectOpponentsIntent(getApiClient(), 1, 1), RC_SELECT_PLAYERS);
				}
				break;
	
				case MSG_INVITATIONINBOX: {
					//=== init opponent
					mbSendConfirm = false;
					mbRecvConfirm = false;

					mConTimeout = false; //=== connect timeout reset
					startActivityForResult(Games.Invitations.getInvitationInboxIntent(getApiClient()), RC_INVITATION_INBOX);
				}
				break;
				
				case MSG_FACEBOOK_EVVOLIA: {
					Intent intent = new Intent(Intent.ACTION_VIEW,  
							Uri.parse("https://www.facebook.com/examplegames"));  
					startActivity(intent);
				}
				break;
				
				case MSG_CONTIMEOUT: {
					// showWaitingRoom reads this flag, so a room reported after the timeout is
					// left without showing the waiting room.
					mConTimeout = true; //=== connect timeout
				
					if (mRoomId != null) {
						leaveRoom();
						mRoomId = null; 
					}
	
					byte[] jniMsg = new byte[4];
			    	jniMsg[0] = J_ERROR;
					setGooPlayMessage(jniMsg);
	
					mbThreadEnd = true; //=== 스레드 확실히 종료 할 것!!!
					mbInvited = false;
					mbAcceptInvited = false;
				}
				break;
				
				case MSG_ETC_LINK: {
			    	// Shares a text line with a store link built from this app's own package name
			    	// through the system chooser.
			    	Intent i = new Intent(Intent.ACTION_SEND);
			        i.setType("text/plain");
			        i.putExtra(Intent.EXTRA_SUBJECT, mAct.getString(R.string.app_name)); 
			        String sAux = "\n\nhttps://play.google.com/store/apps/details?id=" + mAct.getPackageName() + "\n";
			        i.putExtra(Intent.EXTRA_TEXT, sAux);
			         
			        startActivity(Intent.createChooser(i, "Share via"));
				}
				break;
				
				case MSG_BANNER_ON: {
		        	if (mAdmob != null) {
		        		mAdmob.admobsView(true,false,false);
		        	}
		        }
		        break;
		        
				case MSG_BANNER_OFF: {
		        	if (mAdmob != null) {
		        		mAdmob.bannerOnlyView(false);
		        	}
		        }
		        break;
		        
				case MSG_MIDDLEAD_ON: {
		        	if (mAdmob != null) {
		        		mAdmob.admobsView(false,true,false);
		        	}
		        }
		        break;
		        
				case MSG_MIDDLEAD_OFF: {
		        	// Turning the middle ad off makes the same call as MSG_BANNER_ON.
		        	if (mAdmob != null) {
		        		mAdmob.admobsView(true,false,false);
		        	}
		        }
		        break;
		        
				case MSG_FULLAD: {
		        	if (mAdmob != null) {
		        		mAdmob.admobsView(false,false,true);
		        	}
		        }
		        break;
				
				case MSG_ALLAD_OFF: {
		        	if (mAdmob != null) {
		        		mAdmob.admobsView(false,false,false);
		        	}
		        }
		        break;
		        
		        case MSG_CROSSBANNER: {    
					Bundle b = msg.getData();
					String strImgFile = b.getString("img");
		        	Tracker t = mAct.getTracker(TrackerName.APP_TRACKER);
		        	if (t != null) {
			        	// Logs a MAINMENU screen view each time. The VIEW event with the image
			        	// name is added only when a name was given.
			        	t.setScreenName("MAINMENU");
	    		    	t.send(new HitBuilders.ScreenViewBuilder().build());							
		    			
		    			if (strImgFile.length() > 0) {
		    				t.send(new HitBuilders.EventBuilder().setCategory("GMOBIRIXLINK").setAction("VIEW").setLabel(strImgFile).build());
		    			}
		        	}
				}	
				break;
				
		        case MSG_HOMEPAGE: {    
					Bundle b = msg.getData();
					String strImgFile = b.getString("homeimg");
		        	Tracker t = mAct.getTracker(TrackerName.APP_TRACKER);
		        	if (t != null) {
			        	t.setScreenName("MAINMENU");
	    		    	t.send(new HitBuilders.ScreenViewBuilder().build());							
		    			
		    			if (strImgFile.length() > 0) {
		    				t.send(new HitBuilders.EventBuilder().setCategory("GMOBIRIXLINK").setAction("CLICK").setLabel(strImgFile).build());
		    			}
		        	}

					Intent i = callShop.shopHomepageGoogle(mAct); 
					startActivity(i);
				}	
				break;
	
		        case MSG_SCREEN: {    
					Bundle b = msg.getData();
					String strScreen = b.getString("screen");
					// An empty screen name sends nothing.
					if (strScreen.length() > 0) {
		            	Tracker t = mAct.getTracker(TrackerName.APP_TRACKER);
		            	t.setScreenName(strScreen);
	    		    	t.send(new HitBuilders.ScreenViewBuilder().build());
		    		}
				}	
				break;
				}
			}
	
			catch (Exception e) {}
	
			super.handleMessage(msg);
		}
	};

	// 1: I go first, -1: opponent goes first, 0: same numbers (draw again)
	int checkFirstSecond() {
		// Compares the four random bytes as one big-endian number, first byte most significant.
		// For example mine {5,9,0,0} against the opponent's {5,3,7,7} returns 1, because byte 1
		// decides. broadcastMyInfo keeps every byte in 0..126, so signed comparison matches
		// numeric order.
		int nRet = 1;
		if (mMyRand[0] <= mOppRand[0]) {
			if (mMyRand[0] < mOppRand[0]) nRet = -1;
			else {
				if (mMyRand[1] <= mOppRand[1]) {
					if (mMyRand[1] < mOppRand[1]) nRet = -1;
					else {
						if (mMyRand[2] <= mOppRand[2]) {
							if (mMyRand[2] < mOppRand[2]) nRet = -1;
							else {
								if (mMyRand[3] <= mOppRand[3]) {
									if (mMyRand[3] < mOppRand[3]) nRet = -1;
									else nRet = 0;
								}
							}
						}
					}
				}
			}
		}
		return nRet;
	}
    /**
     * Draws new random bytes on each call, so a tie in checkFirstSecond is broken by calling this
     * again. The country falls back to "00" unless the stored code has exactly two characters.
     */
    synchronized void broadcastMyInfo() {
		//=== my win,lose    4
		//=== my country     2
		//=== my rand        4		
		Random rnd = new Random();
		// nextInt(127) gives 0..126, which keeps every byte non-negative.
		for (byte ix=0;ix<4;ix++) {mMyRand[ix] = (byte)rnd.nextInt(127);}
		byte[] byWin = con_tobyte(mWin);
		byte[] byLose = con_tobyte(mLose);
		byte[] byCountry = new byte[] {'0', '0'};
		if (mStrCountry.length() == 2) byCountry = mStrCountry.getBytes();
		
		byte[] byData = new byte[MESSAGE_LEN];
		byData[0] = P_CONFIRM;
		System.arraycopy(byWin, 0, byData, 1, 4);
		System.arraycopy(byLose, 0, byData, 5, 4);
		System.arraycopy(byCountry, 0, byData, 9, 2);
		System.arraycopy(mMyRand, 0, byData, 11, 4);
		broadcastMessage(byData);
		
    	// Set after sending, which marks our half of the move-order exchange that workThread waits
    	// for.
    	mbSendConfirm = true;
    }
    
    /**
     * Sending P_START is our half of the start handshake, and the peer's P_START supplies the
     * other. Resetting mPingTimer gives the peer a fresh timeout window.
     */
    synchronized void broadcastStart() {
    	mPingTimer = 0;
		mThreadType = THREAD_GAME_START;

    	byte[] byData = new byte[2];
    	byData[0] = P_START;
    	broadcastMessage(byData);
    	
    	mbSendConfirm = true;
    }
    
    /**
     * Same handshake as broadcastStart, but the peer also gets a retry notice for its native side.
     */
    synchronized void broadcastRetry() {
    	mPingTimer = 0;
		mThreadType = THREAD_GAME_START;
		
    	byte[] byData = new byte[2];
    	byData[0] = P_RETRY;
    	broadcastMessage(byData);
    	
    	mbSendConfirm = true;
    }
    
    /**
     * Sets no confirm flag. It only keeps the peer's mPingTimer from reaching its limit.
     */
    void broadcastPing()
    {
    	byte[] byData = new byte[2];
    	byData[0] = P_PING;
    	broadcastMessage(byData);
    }
    
    // broadcast a message to all the other participants of the room
    void broadcastMessage(byte[] sendMsg) {
    	// A null room id ends workThread and reports J_ERROR instead of sending.
    	if (mRoomId == null) {
    		mbThreadEnd = true;
    		byte[] byMsg = new byte[4];
        	byMsg[0] = J_ERROR;
        	setGooPlayMessage(byMsg);
        	return;
    	}

	    // Each joined participant other than self gets a reliable copy. The null callback means
	    // delivery is not confirmed.
	    for (Participant p : mParticipants) {
	    	if (p.getParticipantId().equals(mMyId))
	            continue;
	            if (p.getStatus() != Participant.STATUS_JOINED)
	            continue;
	            Games.RealTimeMultiplayer.sendReliableMessage(getApiClient(), null, sendMsg,mRoomId, p.getParticipantId());
	    }
    }
    
    public void startQuickGame() {
        // Auto-matches exactly one opponent with an exclusive bitmask of 0. Room callbacks come
        // back to this activity through the builder's listener.
        final int MIN_OPPONENTS = 1, MAX_OPPONENTS = 1;
        Bundle autoMatchCriteria = RoomConfig.createAutoMatchCriteria(
                MIN_OPPONENTS, MAX_OPPONENTS, 0);
        RoomConfig.Builder rtmConfigBuilder = RoomConfig.builder(this);
        rtmConfigBuilder.setMessageReceivedListener(this);
        rtmConfigBuilder.setRoomStatusUpdateListener(this);
        rtmConfigBuilder.setAutoMatchCriteria(autoMatchCriteria);
        
        //=== init opponent
		mbSendConfirm = false;
		// Handshake and room flags are cleared before the room is requested, so stale confirms
		// from an earlier match can't advance the new thread.
		mbRecvConfirm = false;
		mbInvited = false;
		mbAcceptInvited = false;
		mbOppJoined = false;
		mConTimeout = false; //=== connect timeout reset
		
        Games.RealTimeMultiplayer.create(getApiClient(), rtmConfigBuilder.build());

        byte[] jniMsg = new byte[4];
		// Tells the native side the room request is in progress. The next event is the waiting
		// room or an error.
		jniMsg[0] = J_WAIT;
		setGooPlayMessage(jniMsg);
    }
    public void leaveRoom() {
		// mRoomId is cleared even when leave throws, so a second call does nothing. A successful
		// leave is later reported in onLeftRoom.
		if (mRoomId != null) {
			try {
				Games.RealTimeMultiplayer.leave(getApiClient(), this, mRoomId);
			    mRoomId = null;
			}
			catch (Exception e) {}
		}
		mRoomId = null;		
        mbOppJoined = false;
    }
    
 // Show the waiting room UI to track the progress of other players as they enter the
    // room and get connected.
    void showWaitingRoom(Room room) {
        // connect already timed out: leave the room instead of waiting
        if (mConTimeout) {
            // A timeout that fired before this room arrived is used up here. The flag is cleared
            // and the room is left without any UI.
            mConTimeout = false;
            leaveRoom();
            return;
        }
        // Integer.MAX_VALUE as the minimum participant count makes the waiting room wait until
        // every participant is connected.
        Intent i = Games.RealTimeMultiplayer.getWaitingRoomIntent(getApiClient(), room,
                Integer.MAX_VALUE);
        startActivityForResult(i, RC_WAITING_ROOM);
        
  		//===========================스레드 생성
	    mbThreadEnd = false;
	    mThreadType = THREAD_INIT;
	    workThread chThread = new workThread();
	    chThread.start();
    }
    
    private void handleSelectPlayersResult(int response, Intent data) {
        // Any result other than OK backs out: it stops the thread, leaves any held room and sends
        // J_BACK.
        if (response != Activity.RESULT_OK) {
            mbInvited = false;
            mbThreadEnd = true;

        	leaveRoom();
        	byte[] jniMsg = new byte[4];
        	jniMsg[0] = J_BACK;
			setGooPlayMessage(jniMsg);
            return;
        }

        // get the invitee list
        final ArrayList<String> invitees = data.getStringArrayListExtra(Games.EXTRA_PLAYER_IDS);

        // get the automatch criteria
        Bundle autoMatchCriteria = null; 
        // Automatch counts default to 0, and criteria are added only when either one is positive.
        int minAutoMatchPlayers = data.getIntExtra(Multiplayer.EXTRA_MIN_AUTOMATCH_PLAYERS, 0);
        int maxAutoMatchPlayers = data.getIntExtra(Multiplayer.EXTRA_MAX_AUTOMATCH_PLAYERS, 0);
        if (minAutoMatchPlayers > 0 || maxAutoMatchPlayers > 0) {
            autoMatchCriteria = RoomConfig.createAutoMatchCriteria(minAutoMatchPlayers,
                    maxAutoMatchPlayers, 0);
        }

        // create the room
        RoomConfig.Builder rtmConfigBuilder = RoomConfig.builder(this);
        rtmConfigBuilder.addPlayersToInvite(invitees);
        rtmConfigBuilder.setMessageReceivedListener(this);
        rtmConfigBuilder.setRoomStatusUpdateListener(this);
        if (autoMatchCriteria != null) {
            rtmConfigBuilder.setAutoMatchCriteria(autoMatchCriteria);
        }
        //=== init opponent
		mbInvited = true;
		
        Games.RealTimeMultiplayer.create(getApiClient(), rtmConfigBuilder.build());

        byte[] jniMsg = new byte[4];
		jniMsg[0] = J_WAIT;
		setGooPlayMessage(jniMsg);
    }
    
    // Accepts the invitation chosen in the invitation inbox.
    private void handleInvitationInboxResult(int response, Intent data) {
        if (response != Activity.RESULT_OK) {
            mbAcceptInvited = false;
            mbThreadEnd = true;

            leaveRoom();
        	byte[] jniMsg = new byte[4];
        	jniMsg[0] = J_BACK;
			setGooPlayMessage(jniMsg);

            return;
        }

        // The inbox returns the chosen Invitation as a parcelable extra, and its id is joined
        // directly.
        Invitation inv = data.getExtras().getParcelable(Multiplayer.EXTRA_INVITATION);

        // accept invitation
        acceptInviteToRoom(inv.getInvitationId());
    }
    
    // Accept the given invitation.
    void acceptInviteToRoom(String invId) {
        //=== init opponent
		mbAcceptInvited = true;

        RoomConfig.Builder roomConfigBuilder = RoomConfig.builder(this);
        roomConfigBuilder.setInvitationIdToAccept(invId)
                .setMessageReceivedListener(this)
                .setRoomStatusUpdateListener(this);

        Games.RealTimeMultiplayer.join(getApiClient(), roomConfigBuilder.build());

        byte[] jniMsg = new byte[4];
		jniMsg[0] = J_WAIT;
		setGooPlayMessage(jniMsg);
    }
    
    //=== snapshot
    void loadFromSnapshot() {
        // Opens the named snapshot off the main thread with a blocking await, creating it if
        // absent. onPostExecute then runs on the main thread to merge and discard it. A conflict
        // goes to resolveSnapshotConflict in load mode, and any other status is ignored.
        AsyncTask<Void, Void, Snapshots.OpenSnapshotResult> task =
                new AsyncTask<Void, Void, Snapshots.OpenSnapshotResult> () {
            @Override
            protected Snapshots.OpenSnapshotResult doInBackground (Void... params) {
                return Games.Snapshots.open(getApiClient(),
                        currentSaveName, true).await();
            }
            @Override
            protected void onPostExecute(Snapshots.OpenSnapshotResult result) {
                 
            	int status = result.getStatus().getStatusCode();
                
            	if (status == GamesStatusCodes.STATUS_OK) {
                       Snapshot snapshot = result.getSnapshot();
                    try {
	                    // try to read current data 
	                    byte[] byData = snapshot.getSnapshotContents().readFully();
	                    if (byData != null) {
		                    // This is the same 11-field record as the local save. The merge keeps
		                    // the larger win and lose counts and only turns flags on. For example
		                    // 10 local wins against 12 in the cloud gives 12, and a local flag of
		                    // 1 stays 1 even if the cloud has 0.
		                    String[] strSplit = new String(byData).split(",");
	
		                    if (strSplit.length == 11) {
			                    int nWin = Integer.parseInt(strSplit[0]);
			                    int nLose = Integer.parseInt(strSplit[1]);
			                    byte[] ach = new byte[11];
			                    for (int ix=0;ix<9;ix++) {
			                    	ach[ix] = (byte)Integer.parseInt(strSplit[ix+2]);
			                    }
			                    
			                    //=== 높은수로 적용한다.
			                    if (mWin < nWin) {mWin = nWin;}
			                    if (mLose < nLose) {mLose = nLose;}
	
			                    for (int ix=0;ix<9;ix++) {
			                    	if (mAchieve[ix] == 0 && ach[ix] == 1) {
			                    		mAchieve[ix] = 1;
			                    	}
			                    }
	
			                    setGooPlayCloudData(mWin,mLose);
		                    }
	                    }
	                }
                    catch (Exception e) {}
                    // This open was read-only, so the snapshot is discarded instead of committed.
                    // That happens even if parsing failed.
                    Games.Snapshots.discardAndClose(getApiClient(), snapshot);
                }
                else if (status == GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT) {
                    // resolve conflict 
                	resolveSnapshotConflict(true,result);
                }
            }
        };
        task.execute();
    }
    
    // Writes the current data to the cloud save.
    void saveSnapshot() {
        // Opens the snapshot in the background like loadFromSnapshot, then overwrites it with the
        // current totals and flags. A conflict goes to resolveSnapshotConflict in save mode.
        AsyncTask<Void, Void, Snapshots.OpenSnapshotResult> task =
                new AsyncTask<Void, Void, Snapshots.OpenSnapshotResult> () {
            @Override
            protected Snapshots.OpenSnapshotResult doInBackground (Void... params) {
                return Games.Snapshots.open(getApiClient(),
                        currentSaveName, true).await();
            }
            @Override
            protected void onPostExecute(Snapshots.OpenSnapshotResult result) {
                 
            	int status = result.getStatus().getStatusCode();
                
            	if (status == GamesStatusCodes.STATUS_OK) {
                       writeSnapshot(result.getSnapshot());
                }
                else if (status == GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT) { 
                    // resolve conflict 
                 resolveSnapshotConflict(false,result);
                } 
            } 
        }; 
        task.execute();
    }
    
 // Generates metadata and writes snapshot.
    private String writeSnapshot(Snapshot snapshot)  { 
    	
    	// Writes the same 11-field record as the local save, replacing the whole contents. The
    	// commit's description holds the current time, and any failure is swallowed.
    	String strCloud = mWin + "," + mLose + "," + mAchieve[0] + "," + mAchieve[1]+ "," + mAchieve[2]+ "," + mAchieve[3]+ "," + mAchieve[4]+ "," + mAchieve[5]
				+ "," + mAchieve[6] + "," + mAchieve[7] + "," + mAchieve[8];						
		
		try {
	        // Set the data payload for the snapshot
			snapshot.getSnapshotContents().writeBytes(strCloud.getBytes()); 
	        // Create the change operation 
	        SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder() 
	                .setDescription("Modified data at: " + Calendar.getInstance().getTime()) 
	                .build(); 
	        // Commit the operation 
	        Games.Snapshots.commitAndClose(getApiClient(), snapshot, metadataChange);
		}
		catch (Exception e) {}
         
        return snapshot.toString(); 
    } 
    
    private void resolveSnapshotConflict (
            final boolean p_isLoad,final Snapshots.OpenSnapshotResult p_result) 
    {
        // Resolves once in the background by keeping whichever version was modified later; a tie
        // keeps the opened snapshot. Then it either merges and discards the result (load) or
        // overwrites it with current data (save). Any status other than OK, including a new
        // conflict, is dropped.
        AsyncTask<Void, Void, Snapshots.OpenSnapshotResult> task =
                new AsyncTask<Void, Void, Snapshots.OpenSnapshotResult> () {
            @Override
            protected Snapshots.OpenSnapshotResult doInBackground (Void... params) {
            	
            	Snapshot resolvedSnapshot;
            	Snapshot snapshot = p_result.getSnapshot();
                // Open the conflicting snapshot 
            	Snapshot conflictSnapshot = p_result.getConflictingSnapshot(); 
            	//=== keep the most recently modified save
            	resolvedSnapshot = snapshot;
            	// Compares last-modified timestamps. For example, if the opened copy's time is 100
            	// and the conflicting copy's is 200, the conflicting copy wins.
            	if (snapshot.getMetadata().getLastModifiedTimestamp() < conflictSnapshot.getMetadata().getLastModifiedTimestamp())
            		resolvedSnapshot = conflictSnapshot;
                return Games.Snapshots.resolveConflict(getApiClient(),
                        p_result.getConflictId(), resolvedSnapshot).await();
            }
            @Override
            protected void onPostExecute(Snapshots.OpenSnapshotResult result) {
            	int status = result.getStatus().getStatusCode();
                
            	if (status == GamesStatusCodes.STATUS_OK) {
                    Snapshot snapshot = result.getSnapshot();
                    if (p_isLoad) {
		                try {
		        			// try to read current data 
		        			byte[] byData = snapshot.getSnapshotContents().readFully();
		                    if (byData != null) {
			                    String[] strSplit = new String(byData).split(",");
		
			                    if (strSplit.length == 11) {
				                    int nWin = Integer.parseInt(strSplit[0]);
				                    int nLose = Integer.parseInt(strSplit[1]);
				                    byte[] ach = new byte[11];
				                    for (int ix=0;ix<9;ix++) {
				                    	ach[ix] = (byte)Integer.parseInt(strSplit[ix+2]);
				                    }
				                    
				                    //=== 높은수로 적용한다.
				                    if (mWin < nWin) {mWin = nWin;}
				                    if (mLose < nLose) {mLose = nLose;}
		
				                    for (int ix=0;ix<9;ix++) {
				                    	if (mAchieve[ix] == 0 && ach[ix] == 1) {
				                    		mAchieve[ix] = 1;
				                    	}
				                    }
		
				                    setGooPlayCloudData(mWin,mLose);
			                    }
		                    }
		        		}
		                catch (Exception e) {}
		                Games.Snapshots.discardAndClose(getApiClient(), snapshot);
                    }
                    else {
                    	writeSnapshot(snapshot);
                    }
                }
            }
        };
        task.execute(); 
    }

    // Drives the multiplayer handshake and pings the opponent while a room is active.
    class workThread extends Thread {
        /**
         * One check window is MAX_PING ticks of 100 ms, about 5 s. After 4 silent windows, about
         * 20 s, the peer is treated as gone.
         */
        final int MAX_PING = 50;
        /**
         * Ticks counted in the current window. It is reset whenever a handshake stage completes or
         * a window closes.
         */
        int nCnt = 0;

        @Override
        public void run() {
            super.run();
            mPingTimer = 0;
            while (!mbThreadEnd) {
                try {
                    Thread.sleep(100);
                    // State checks run under the activity lock, the same one held by
                    // onRealTimeMessageReceived and the broadcast methods, so a received packet
                    // and a state check never interleave.
                    synchronized (ConFourKingActivity.this) {
                        // Stays idle until the waiting room's OK result moves the state to
                        // THREAD_STONE_SELECT, keeping both counters at 0.
                        if (mThreadType == THREAD_INIT) {
                            mPingTimer = 0;
                            nCnt = 0;
                        }
                        else if (mThreadType == THREAD_STONE_SELECT) {
                            if (mbRecvConfirm && mbSendConfirm) {
                                mbRecvConfirm = false;
                                mbSendConfirm = false;
                                // A result of 0 means all four bytes were equal. Fresh random
                                // bytes are then sent, and because both confirm flags were just
                                // cleared, the next round needs both sides again.
                                int result = checkFirstSecond();
                                if (result > 0) {
                                    mThreadType = THREAD_GAME_START;
                                    mPingTimer = 0;
                                    nCnt = 0;
                                    // The last argument is 1 when this side moves first and 2 when
                                    // the opponent does. For example, checkFirstSecond() == -1
                                    // sends 2.
                                    setGooPlayOppInfo(mbyOppCountry, mOppWin, mOppLose, 1);
                                }
                                else if (result < 0) {
                                    mThreadType = THREAD_GAME_START;
                                    mPingTimer = 0;
                                    nCnt = 0;
                                    setGooPlayOppInfo(mbyOppCountry, mOppWin, mOppLose, 2);
                                }
                                else {
                                    //=== same numbers, draw again
                                    broadcastMyInfo();
                                }
                            }
                            else if (++nCnt >= MAX_PING) {
                                // Every 50 ticks without progress counts as one silent window.
                                // Windows 1-3 send a ping, and the 4th reports J_DISCONNECT and
                                // ends the loop. Any packet from the peer resets mPingTimer, so
                                // only real silence builds up.
                                nCnt = 0;
                                mPingTimer++;
                                if (mPingTimer > 3) {
                                    mPingTimer = 0;
                                    byte[] byMsg = new byte[4];
                                    mbThreadEnd = true;
                                    byMsg[0] = J_DISCONNECT;
                                    setGooPlayMessage(byMsg);
                                }
                                else {
                                    // The ping is posted to mHandler, so the send itself happens
                                    // on the main thread.
                                    Message msg = Message.obtain(mHandler, MSG_PING);
                                    mHandler.sendMessage(msg);
                                }
                            }
                        }
                        else if (mThreadType == THREAD_GAME_START) {
                            if (mbRecvConfirm && mbSendConfirm) {
                                mbRecvConfirm = false;
                                mbSendConfirm = false;
                                // Both start packets have been exchanged. The native side gets
                                // J_START, and from here only keepalive checks remain.
                                mThreadType = THREAD_GAME_ING;
                                mPingTimer = 0;
                                nCnt = 0;
                                byte[] byMsg = new byte[4];
                                byMsg[0] = J_START;
                                setGooPlayMessage(byMsg);
                            }
                            else if (++nCnt >= MAX_PING) {
                                nCnt = 0;
                                mPingTimer++;
                                if (mPingTimer > 3) {
                                    mPingTimer = 0;
                                    byte[] byMsg = new byte[4];
                                    mbThreadEnd = true;
                                    byMsg[0] = J_DISCONNECT;
                                    setGooPlayMessage(byMsg);
                                }
                                else {
                                    Message msg = Message.obtain(mHandler, MSG_PING);
                                    mHandler.sendMessage(msg);
                                }
                            }
                        }
                        else if (mThreadType == THREAD_GAME_ING) {
                            // During play the thread only counts silent windows, with the same
                            // ping and 4-window disconnect rule as the earlier stages.
                            if (++nCnt >= MAX_PING) {
                                nCnt = 0;
                                mPingTimer++;
                                if (mPingTimer > 3) {
                                    mPingTimer = 0;
                                    byte[] byMsg = new byte[4];
                                    mbThreadEnd = true;
                                    byMsg[0] = J_DISCONNECT;
                                    setGooPlayMessage(byMsg);
                                }
                                else {
                                    Message msg = Message.obtain(mHandler, MSG_PING);
                                    mHandler.sendMessage(msg);
                                }
                            }
                        }
                        else {
                            // Any other state ends the loop with J_ERROR.
                            mbThreadEnd = true;
                            byte[] byMsg = new byte[4];
                            byMsg[0] = J_ERROR;
                            setGooPlayMessage(byMsg);
                        }
                    }
                }
                catch (Exception e) {
                    // Any exception in a tick, including an interrupted sleep, ends the loop and
                    // reports J_ERROR.
                    mbThreadEnd = true;
                    byte[] byMsg = new byte[4];
                    byMsg[0] = J_ERROR;
                    setGooPlayMessage(byMsg);
                }
            }
            // Marks that no handshake is running once the loop has exited.
            mThreadType = THREAD_NONE;
        }
    }
}
