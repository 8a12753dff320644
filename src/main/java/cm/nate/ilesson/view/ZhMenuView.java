/*
 * Lists a book's table of contents in a vertical scroll, with a heading row per unit, a numbered
 * row per chapter and thin dividers between them. Titles come from a BookMenu, while clicks look
 * up the matching Unit or Chapter by position in the ZhBook and pass it to
 * Menu.startChinesePlayer, with null as the other argument. As the rows are built, the chapter
 * whose running count equals the activity's selectedIndex is kept in selectedView.
 */
package cm.nate.ilesson.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cm.nate.ilesson.R;
import cm.nate.ilesson.act.Menu;
import cm.nate.ilesson.entity.BookMenu;
import cm.nate.ilesson.entity.Chapter;
import cm.nate.ilesson.entity.Unit;
import cm.nate.ilesson.entity.ZhBook;
import cm.nate.ilesson.utils.Tools;

import java.util.ArrayList;

public class ZhMenuView extends ScrollView{
	public View selectedView = null;
	private Menu cx;
	private LinearLayout view;
	private ZhBook book;
	public ZhMenuView(Context context) {
		super(context);
		cx = (Menu) context;
		setLayoutParams(new FrameLayout.LayoutParams(-1,-1));
		view = new LinearLayout(context);
		view.setOrientation(LinearLayout.VERTICAL);
		// ScrollView takes a single child, so all rows go into this vertical LinearLayout.
		addView(view);
	}

	/**
	 * Overloads ViewGroup.addView; each call clears and rebuilds every row, so calling it again
	 * with a new menu replaces the old one.
	 */
	public void addView(BookMenu bookMenu,ZhBook book) {
		view.removeAllViews();
		this.book = book;
		ArrayList<BookMenu.MenuItem> items = bookMenu.getItem();
		// j numbers chapters across all units from 1, and -1 in selectedIndex means none. With
		// units of 3 and 2 chapters, selectedIndex 4 picks the first chapter of the second unit.
		int j = 1;
		for (int i = 0; i < items.size(); i++) {
			final BookMenu.MenuItem item = items.get(i);
			view.addView(makeUnitView(i, item.getName()));
			view.addView(getLineView());
			ArrayList<BookMenu.MenuItemChild> itemChilds = item.getChapters();
			for (int k = 0; k< itemChilds.size(); k++) {
				BookMenu.MenuItemChild itemChild = itemChilds.get(k);
				View chapterView = makeView(i, itemChild.getIndex(), itemChild.getName(), k);
				
				view.addView(chapterView);
				if(-1!=cx.selectedIndex && j==cx.selectedIndex){
					selectedView = chapterView;
				}
				view.addView(getLineView());
				j++;
			}
			// Together with the line after the last chapter, this leaves two dividers before the
			// next unit heading.
			view.addView(getLineView());
		}

	}
	
	private View makeUnitView(final int unitIndex,String unitName){
		TextView text = new TextView(cx);
		text.setLayoutParams(new FrameLayout.LayoutParams(-1,-2));
		text.setBackgroundResource(R.drawable.item_alive);
		text.setGravity(Gravity.CENTER);
		text.setTextColor(Color.BLACK);
		text.setTextSize(20);
		text.setPadding(0	, 20, 0, 20);
		text.setText(unitName);
		text.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cx.startChinesePlayer(getUnit(unitIndex), null);
			}
		});
		return text;
	}
	
	private View getLineView(){
		TextView line = new TextView(cx);
		line.setLayoutParams(new FrameLayout.LayoutParams(-1,2));
		line.setBackgroundResource(R.drawable.line);
		return line;
	}

	private View makeView(final int unitIndex, int index, String cName, final int positionInUnit) {
		final LinearLayout view = (LinearLayout) cx.getLayoutInflater().inflate(R.layout.pt_menu_item, null);
		view.setBackgroundResource(R.drawable.item_alive);
		TextView icon = (TextView) view.findViewById(R.id.item_num);
		TextView text = (TextView) view.findViewById(R.id.item_text);
		// The badge shows the chapter's own index from the menu, but a click looks the chapter up
		// by its position in the unit.
		icon.setText(""+index);
		text.setText(cName);
		icon.setBackgroundColor(Tools.getColorByNameLength(positionInUnit));
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				cx.startChinesePlayer(null, getChapter(unitIndex,  positionInUnit));
			}
		});
		return view;
	}
	
	private Unit getUnit(int index){
		ArrayList<Unit> units = book.getUnits();
		// Returns null when the book has no units or index is past the end, and that null reaches
		// startChinesePlayer.
		if(units!=null&&units.size()>index)
			return units.get(index);
		return null;
	}
	
	private Chapter getChapter(int unitIndex, int index){
		ArrayList<Unit> units = book.getUnits();
		Unit unit = null;
		// Menu positions and book lists are matched only by index, so a unit or chapter missing
		// from the book gives null instead of an exception.
		if(units!=null&&units.size()>unitIndex)
			unit = units.get(unitIndex);
		else
			return null;
		ArrayList<Chapter> chapters = unit.getChapters();
		if(chapters!=null&&chapters.size()>index)
			return chapters.get(index);
		return null;
		
	}
}
