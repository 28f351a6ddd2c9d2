package co.uk.jalribex.android.qlango;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;

/**
 * Shows the forum posts for a question and its answer
 */
public class ForumActivity extends BaseActivity {


	String question;
	String answer;
	/**
	 * Static, so all of these are shared by every ForumActivity instance for the life of the
	 * process. seeded keeps the sample posts from being added again when the activity is
	 * recreated.
	 */
	public static boolean seeded;
	/**
	 * Ids are pre-incremented, so the first post gets 1. Id 0 is never issued and -1 means no
	 * parent.
	 */
	public static int lastId = 0;
	/**
	 * A post is in exactly one of these lists. moveToVisible moves it from archivedPosts to
	 * visiblePosts.
	 */
	public static ArrayList<ForumPost> archivedPosts = new ArrayList<>();
	public static ArrayList<ForumPost> visiblePosts = new ArrayList<>();
	PostAdapter adapter;

	/**
	 * -1 means nothing is selected, so the next post sent becomes a root.
	 */
	static int selectedId = -1;
	public static View selectedView;

	@BindView(R.id.forum_question)
	TextView forum_question;
	@BindView(R.id.forum_answer)
	TextView forum_answer;
	@BindView(R.id.forum_posts)
	RecyclerView forum_post_parent;
	@BindView(R.id.forum_send)
	Button forum_send;
	@BindView(R.id.forum_send_edittext)
	EditText forum_send_edittext;

	@BindView(R.id.forum_num_entries)
	TextView forum_num_entries;


	//adds sample posts
	public void seedSampleData (){
		// The constructor adds each post to archivedPosts itself, so the objects need not be kept.
		// These get ids 1 and 2, and the third replies to id 1.
		new ForumPost(-1, "random spam lalala", "Alex", 10);
		new ForumPost(-1, "second comment data","Blake", 6);
		int i = 1;
		new ForumPost(i, "odgovor na random spam","Casey",3);
		// This empty post only supplies the helper method and is never added to either list.
		new ForumPost().moveRootsToVisible();

	}

	//update count for number of entries
	public void updateEntryCount(){
		// Counts visible posts only. After moveRootsToVisible, every post reachable from a root is
		// counted.
		String entriesText = visiblePosts.size() + " " + prefs.getString("x_forum_entries", "Forum entries");
		forum_num_entries.setText(entriesText);
	}

	//select post you are "answering to"
	public void selectPost(int id){
		selectedId = id;
		forum_send_edittext.requestFocus();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (redirecting) {
			return;
		}

		setContentView(R.layout.activity_forum);
		ButterKnife.bind(this);
		showTitle("Forum");

		Intent i = getIntent();
		question = i.getStringExtra("_acQuestion");
		answer = i.getStringExtra("_acAnswer");

		forum_question.setText(question);
		forum_answer.setText(answer);

		//add sample posts
		if(!seeded){
			seedSampleData();
			seeded = true; //only once
		}

		forum_post_parent.setLayoutManager(new LinearLayoutManager(this));
		adapter = new PostAdapter(visiblePosts);
		forum_post_parent.setAdapter(adapter);
		forum_post_parent.setItemAnimator(new DefaultItemAnimator());

		updateEntryCount();
	}

	@Override
	protected void onDestroy() {
		selectedView = null;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//if user presses back
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}

		//for other keys, since we are not overriding, send it forward for standard behaviour.
		return super.onKeyDown(keyCode, event);
	}

	public void showTitle (String msg){
		TextView title_text_tv = (TextView) findViewById(R.id.title_text);
		title_text_tv.setText(msg);
	}


	@OnClick(R.id.forum_send)
	public void sendMessage (Button c){

		String msg = forum_send_edittext.getText().toString();
		// Messages of three characters or fewer are ignored, and their text is left in the box.
		if(msg.length() > 3){
			forum_send_edittext.setText("");
			// All posts go back to the archive with the flag reset, so moveRootsToVisible rebuilds
			// the whole visible order with the new post in its place.
			archivedPosts.addAll(visiblePosts);
			visiblePosts.clear();
			//reset the flag of every archived post
			for (ForumPost f: archivedPosts) {
				f.setArchived(false);
			}

			// Created after the merge, so findById finds the selected parent in archivedPosts.
			ForumPost newPost = new ForumPost(selectedId, msg, "alex", 1);
			newPost.moveRootsToVisible();

			// Full refresh, because the order of every row may have changed.
			adapter.notifyDataSetChanged();

			//update count
			updateEntryCount();

			//reset selection
			if (selectedView != null){
				selectedView.setRotation(0);
			}
			selectedId = -1;
		}
	}


	/**
	 * one forum post, has a reference to its parent post
	 */
	static class ForumPost {

		ForumPost parent;

		//content
		String content;

		//user who created
		String user;

		//user rating
		int rating;

		//unique id of the post
		int id;

		//true once moved to the visible list
		boolean archived;




		//empty post, used only to call the helper methods
		public ForumPost(){

		}

		//parentId -1 creates a root post
		public ForumPost(int parentId, String content, String user, int rating){
			id = ++ lastId;
			//find parent
			parent = findById(parentId);

			this.content = content;
			this.user = user;
			this.rating = rating;
			archived = false;

			//add to archive, nothing else
			archivedPosts.add(this);
		}

		//searches archived posts and visible posts
		public ForumPost findById(int i){
			//id -1 is reserved for root, which has no parent
			if(i == -1){return null;}

			//first search through archived and then visible.
			for (ForumPost f: archivedPosts){
				if(f.id == i){return f;}
			}

			for (ForumPost f: visiblePosts){
				if(f.id == i){return f;}
			}


			return null;
		}

		protected void setArchived(boolean b){
			archived = b;
		}

		//return first archived child of parent, or null
		public ForumPost findChildOf(ForumPost parent){
			// Compares by reference and returns the earliest-added archived child, so replies show
			// in creation order.
			for (ForumPost f: archivedPosts) {
				if(f.getParent() == parent){
					return f;
				}
			}
			return null;
		}

		//moves every root post and its replies to the visible list
		public void moveRootsToVisible(){
			//find root
			boolean foundone = false;
			for (ForumPost f: archivedPosts) {
				if(f.getParent() == null){
					foundone = true;

					//move root to visible
					moveToVisible(f);

					// Required: moveToVisible removes from archivedPosts, and continuing this loop
					// would throw ConcurrentModificationException.
					break;
				}
			}

			//repeat while archived roots remain
			if (archivedPosts.size() > 0 && foundone){
				moveRootsToVisible();
			}
		}


		//root always 0 (since it has no parent)
		public int getDepth(){
			int depth = 0;
			ForumPost p = this;

			// Counts parent links. Example: a reply to a reply of a root has depth 2.
			while(p.getParent() != null){
				depth ++;
				p = p.getParent();
			}

			return depth;
		}

		//check for post having any archived child post
		public boolean hasArchivedChild(ForumPost node){
			for (ForumPost f: archivedPosts) {
				//comment child
				if((f.getParent() != null) && f.getParent().id == node.id ){
					return true;
				}
			}

			return false;
		}

		protected ForumPost getParent(){
			return parent;
		}


		//moves node to the visible list, then continues with its archived child or else its parent
		public void moveToVisible(ForumPost node){
			// A node reached again while climbing is already in visiblePosts and is not added
			// twice.
			if(!node.archived){
				archivedPosts.remove(node);
				visiblePosts.add(node);
				node.setArchived(true);
			}

			if(hasArchivedChild(node)){
				moveToVisible(findChildOf(node));
			}else if (node.getParent()!= null) {
				moveToVisible(node.getParent());
			}
		}

	}

	public class PostAdapter extends RecyclerView.Adapter<PostAdapter.PostViewHolder>{

		private ArrayList<ForumPost> posts;

		public PostAdapter (ArrayList<ForumPost> p){
			posts = p;
		}

		@Override
		public void onBindViewHolder(PostAdapter.PostViewHolder holder, int position) {
			//insert data about post
			ForumPost post = posts.get(position);

			int parentId;
			if(post.getParent() == null){parentId = 0;}
			else{parentId = post.getParent().id;}

			// Root posts show parentid 0, since no post has id 0.
			holder.userText.setText(post.user + " id:" + post.id +" parentid:" + parentId);
			holder.contentText.setText(post.content);
			holder.ratingText.setText("" + post.rating);


			//depth
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.marginLayout.getLayoutParams();
			float density = getResources().getDisplayMetrics().density;
			// Indent grows 5 dp per level. Example: depth 2 at density 2.0 gives 5*2*2 = 20 px
			// left and 2 px top.
			int margin=(int)(5 * post.getDepth() * density);
			int top=(int)(1 * density);
			lp.setMargins(margin, top, 0, 0);

			if(post.getDepth() == 0){
				holder.marginLayout.setBackgroundColor(ContextCompat.getColor(ForumActivity.this, R.color.forum_post_background));
			}else{
				holder.marginLayout.setBackgroundColor(ContextCompat.getColor(ForumActivity.this, R.color.forum_post_background_darker));
			}



			holder.marginLayout.setLayoutParams(lp);

			holder.replyButton.setRotation(selectedId == post.id ? 90 : 0);
			if (selectedId == post.id) {
				selectedView = holder.replyButton;
			}

			//set onClick listener for reply btn
			holder.replyButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//remove old rotation. If was previous selected
					if(selectedView != null){
						selectedView.setRotation(0);
					}
					//rotate the selected button
					selectedView = v;

					//if was not selected previously
					if(selectedId != post.id){
						//select the post
						selectPost(post.id);

						//now rotate current
						v.setRotation(90);
					} else {
						//else deselect
						selectPost(-1);

						//set initial rotation
						v.setRotation(0);
					}
				}
			});
		}

		@Override
		public int getItemCount() {
			return posts.size();
		}

		@Override
		public PostAdapter.PostViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			//inflate the view
			View v = LayoutInflater.from(parent.getContext()).
					inflate(R.layout.activity_forum_post, parent, false);

			return new PostViewHolder(v);
		}

		public class PostViewHolder extends RecyclerView.ViewHolder{
			public TextView userText;
			public TextView contentText;
			public TextView ratingText;
			public Button replyButton;
			public LinearLayout marginLayout;

			public PostViewHolder(View itemView){
				super(itemView);
				//set objects
				marginLayout = (LinearLayout) itemView.findViewById(R.id.forum_post_margin_left);
				userText = (TextView) itemView.findViewById(R.id.forum_post_user);
				contentText = (TextView) itemView.findViewById(R.id.forum_post_content);
				ratingText = (TextView) itemView.findViewById(R.id.forum_post_rating);
				replyButton = (Button) itemView.findViewById(R.id.forum_post_reply);
			}

		}


	}

}
