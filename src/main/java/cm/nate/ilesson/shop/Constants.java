/*
 * Returns the category tabs for a menu item code as NewsClassify entries whose ids run from 0 in
 * list order. Codes 0, 1, 5, 7 and 10 have lists of three or four entries, and any other code gets
 * an empty list.
 */
package cm.nate.ilesson.shop;

import java.util.ArrayList;

public class Constants {
	public static ArrayList<NewsClassify> getData(int item){
		ArrayList<NewsClassify> newsClassify = new ArrayList<NewsClassify>();
		// The first entry is made before the switch and filled by the matching case. For an
		// unknown code it is never added.
		NewsClassify nc = new NewsClassify();
		switch(item) {
		case 0:
			nc.setId(0);
			nc.setTitle("英语");
			newsClassify.add(nc);
			
			// Each further entry needs a new object, since adding nc again would put one instance
			// in the list several times.
			nc = new NewsClassify();
			nc.setId(1);
			nc.setTitle("语文");
			newsClassify.add(nc);
			
			nc = new NewsClassify();
			nc.setId(2);
			nc.setTitle("数学");
			newsClassify.add(nc);
			break;
		case 5:
			nc.setId(0);
			nc.setTitle("小学");
			newsClassify.add(nc);			
			
			nc = new NewsClassify();
			nc.setId(1);
			nc.setTitle("初中");
			newsClassify.add(nc);
			
			nc = new NewsClassify();
			nc.setId(2);
			nc.setTitle("高中");
			newsClassify.add(nc);
			break;
		case 1:
			nc.setId(0);
			nc.setTitle("英语");
			newsClassify.add(nc);			
			
			nc = new NewsClassify();
			nc.setId(1);
			nc.setTitle("语文");
			newsClassify.add(nc);
			
			nc = new NewsClassify();
			nc.setId(2);
			nc.setTitle("音乐");
			newsClassify.add(nc);
			
			nc = new NewsClassify();
			nc.setId(3);
			nc.setTitle("其它");
			newsClassify.add(nc);
			break;
		case 7:
			nc.setId(0);
			nc.setTitle("英文");
			newsClassify.add(nc);			
			
			nc = new NewsClassify();
			nc.setId(1);
			nc.setTitle("中文");
			newsClassify.add(nc);
			
			nc = new NewsClassify();
			nc.setId(2);
			nc.setTitle("音乐");
			newsClassify.add(nc);
			break;
		case 10:
			nc.setId(0);
			nc.setTitle("阅读浏览");
			newsClassify.add(nc);			
			
			nc = new NewsClassify();
			nc.setId(1);
			nc.setTitle("中考专题");
			newsClassify.add(nc);
			
			nc = new NewsClassify();
			nc.setId(2);
			nc.setTitle("高考专题");
			newsClassify.add(nc);
			break;
		}
		return newsClassify;
	}
}
