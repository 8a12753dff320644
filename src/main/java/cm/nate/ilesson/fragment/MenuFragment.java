/*
 * Builds a side menu whose eleven entries each map a view id to a fixed integer item code and a
 * label resource, and shows a stored count next to every entry. The host must be a MainNew. The
 * fragment registers itself there as a data-change listener on attach and unregisters on detach,
 * and it reads the counts and the registration number from the host's shared preferences. A click
 * passes the code and label to every OnSwitchMenuListener and then redraws all counts. Data-change
 * callbacks from the host redraw them as well.
 */
package cm.nate.ilesson.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cm.nate.ilesson.R;
import cm.nate.ilesson.act.MainNew;
import cm.nate.ilesson.base.OnDataChangerListener;
import cm.nate.ilesson.base.OnSwitchMenuListener;
import cm.nate.ilesson.utils.ConfigTool;
import cm.nate.ilesson.utils.Tools;

import java.util.ArrayList;

/**
 * Side menu. Each item click tells every registered OnSwitchMenuListener the item code and its
 * label text, then reloads the per-item counts.
 */
public class MenuFragment extends Fragment implements OnDataChangerListener {
	/**
	 * Codes are not contiguous: 0, 1, 2, 5 and 7 to 13 are used, while 3, 4 and 6 are not used
	 * here. Constants.getData builds category tabs only for codes 0, 1, 5, 7 and 10.
	 */
	View.OnClickListener clicked = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.menu_item_tch:
				broadcast(0,R.string.main_item_tch);
				break;
			case R.id.menu_item_reader_voice:
				broadcast(7,R.string.main_item_reader_voice);
				break;
			case R.id.menu_item_quickreader:
				broadcast(10,R.string.main_item_quickreader);
				break;
			case R.id.menu_item_questionlib:
				broadcast(8,R.string.main_item_questionlib);
				break;
			case R.id.menu_item_onlinejob:
				broadcast(9,R.string.main_item_onlinejob);
				break;
			case R.id.menu_item_onlineclass:
				broadcast(2,R.string.main_item_onlineclass);
				break;
			case R.id.menu_item_listen:
				broadcast(1,R.string.main_item_listen);
				break;
			case R.id.menu_item_reader:
				broadcast(5,R.string.main_item_reader);
				break;
			case R.id.menu_item_message:
				broadcast(11,R.string.main_item_message);
				break;
			case R.id.menu_item_teacher:
				broadcast(12,R.string.main_item_teacher);
				break;
			case R.id.menu_item_about:
				broadcast(13,R.string.main_item_about);
				break;
			}
		}
	};
	private View view;
	private MainNew cx;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// setupView and initFromData both look up children in view, so it must be assigned before
		// they run.
		view = inflater.inflate(R.layout.layout_menu, null);
		setupView();
		initFromData();
		return view;
	}
	
	public void onAttach(Activity activity) {
		// The host is cast to MainNew, so attaching to any other activity throws
		// ClassCastException. cx is needed by setupView and setByItem, which run later in
		// onCreateView.
		cx = (MainNew) getActivity();
		cx.registerOnDataChangeListener(this);
		super.onAttach(activity);
	}
	
	public void onDetach() {
		// Removes the listener added in onAttach so the host stops calling into a detached
		// fragment.
		cx.removeOnDataChangeListener(this);
		super.onDetach();
	}
	
	private void setupView() {
		TextView number = (TextView) view.findViewById(R.id.number);
		// When the user is not registered, the number view keeps whatever text the layout gives
		// it.
		if(Tools.isRegistered(cx)) {
			String register_number = ConfigTool.getString(cx.shared, "register_number", "");
			number.setText(register_number);
		}
		view.findViewById(R.id.menu_item_tch).setOnClickListener(clicked);
		view.findViewById(R.id.menu_item_onlinejob).setOnClickListener(clicked);
		view.findViewById(R.id.menu_item_questionlib).setOnClickListener(clicked);
		view.findViewById(R.id.menu_item_reader_voice).setOnClickListener(clicked);
		view.findViewById(R.id.menu_item_quickreader).setOnClickListener(clicked);
		view.findViewById(R.id.menu_item_reader).setOnClickListener(clicked);
		view.findViewById(R.id.menu_item_onlineclass).setOnClickListener(clicked);
		view.findViewById(R.id.menu_item_listen).setOnClickListener(clicked);
		view.findViewById(R.id.menu_item_message).setOnClickListener(clicked);
		view.findViewById(R.id.menu_item_teacher).setOnClickListener(clicked);
		view.findViewById(R.id.menu_item_about).setOnClickListener(clicked);
	}
	
	private void initFromData() {
		setByItem(R.id.menu_item_tch_count,"count_tch");
		setByItem(R.id.menu_item_onlinejob_count,"count_onlinejob");
		setByItem(R.id.menu_item_questionlib_count,"count_questionlib");
		setByItem(R.id.menu_item_reader_voice_count,"count_reader_voice");
		setByItem(R.id.menu_item_quickreader_count,"count_quickreader");
		setByItem(R.id.menu_item_reader_count,"count_reader");
		setByItem(R.id.menu_item_onlineclass_count,"count_onlineclass");
		setByItem(R.id.menu_item_listen_count,"count_listen");
		setByItem(R.id.menu_item_message_count,"count_message");
		setByItem(R.id.menu_item_teacher_count,"count_teacher");
		setByItem(R.id.menu_item_about_count,"count_about");
	}
	
	/**
	 * Reads the integer stored under config with a default of 0, so a key never written shows "0".
	 * For example, count_tch stored as 3 shows "3".
	 */
	private void setByItem(int itemId,String config) {
		TextView text = (TextView) view.findViewById(itemId);
		int count = ConfigTool.getInt(cx.shared, config, 0);
		text.setText(""+count);
	}
	
	private ArrayList<OnSwitchMenuListener> onSwitchMenuListeners = new ArrayList<OnSwitchMenuListener>();
	
	/**
	 * There is no duplicate check and no removal method, so a listener stays for the life of the
	 * fragment.
	 */
	public void registerOnSwitchMenuListener(OnSwitchMenuListener l) {
		onSwitchMenuListeners.add(l);
	}
	
	/**
	 * Counts are refreshed after listeners run, so they include the count the shelf stores for
	 * the new item. Listeners run in registration order, and one registered twice is called twice.
	 */
	private void broadcast(int item,int resId) {
		if(onSwitchMenuListeners != null) {
			for(int i=0; i<onSwitchMenuListeners.size(); i++) {
				onSwitchMenuListeners.get(i).onSwitchMenu(item, getString(resId));
			}
		}
		onDataChangered(item);
	}

	/**
	 * The item argument is ignored and every count is reloaded.
	 */
	public void onDataChangered(int item) {
		initFromData();
	}
}
