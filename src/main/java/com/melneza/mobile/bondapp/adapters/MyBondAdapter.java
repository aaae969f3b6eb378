/*
 * Feeds a two-level expandable list: each group row is a student, showing the name and a default
 * head image picked by gender, and each child row is one of that student's courses, showing a
 * status tag, level artwork, lesson number, date, time range and teacher. A list position goes
 * into getGroup or getChild, which index the two lists given to the constructor, and from there
 * into getGroupView or getChildView. Both view methods inflate a layout only when no recycled row
 * is offered, and they keep the looked-up child views in a holder stored as the row's tag.
 */
package com.melneza.mobile.bondapp.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melneza.mobile.bondapp.R;
import com.melneza.mobile.common.ui.CircleImageView;
import com.melneza.mobile.model.CourseEntity;
import com.melneza.mobile.model.StudentEntity;

import java.util.List;

/**
 * Parent rows are students and child rows are courses. couresLists must line up with students by
 * index: couresLists.get(i) holds the courses of students.get(i).
 */
public class MyBondAdapter implements ExpandableListAdapter {
	/**
	 * Stored as the references given to the constructor, not as copies.
	 */
	private List<StudentEntity> students;
	private List<List<CourseEntity>> couresLists;
	private Context context;

	/**
	 * @Description: 适配器构造
	 * @param context
	 * @param students 父列表学生
	 * @param couresLists 子列表课程
	 */
	public MyBondAdapter(Context context, List<StudentEntity> students,
			List<List<CourseEntity>> couresLists) {
		super();
		this.context = context;
		this.students = students;
		this.couresLists = couresLists;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {

	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {

	}

	@Override
	public int getGroupCount() {
		// The group count comes from students alone, so every group position below this count must
		// also be a valid index into couresLists.
		return students.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// This throws IndexOutOfBoundsException if couresLists has fewer entries than students.
		return couresLists.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return students.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Throws IndexOutOfBoundsException when childPosition is at or past the size of that
		// student's course list.
		return couresLists.get(groupPosition).get(childPosition);
	}

	/**
	 * @Description: 返回组id 我们可以从组对象里面获得该id，在此处直接返回组位置
	 * @param groupPosition
	 * @return
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * @Description: 返回List里面child对象的id 同样可以从child对象里面获得 这里直接返回孩子位置
	 * @param groupPosition
	 * @param childPosition
	 * @return
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// getGroupId and getChildId return plain positions, so an id does not follow its item when
		// the lists change order; for example, the first course of every student has child id 0.
		return false;
	}

	/**
	 * @Description: 获得子列表View
	 * @param groupPosition
	 * @param childPosition
	 * @param isLastChild
	 * @param convertView
	 * @param parent
	 * @return
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder childHolder;
		// A null convertView means no row can be reused, so the child layout is inflated and all
		// eight views are looked up once; otherwise the holder saved in the tag gives the same
		// views without another findViewById pass.
		if (convertView == null) {
			childHolder = new ChildViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_child_mybond, null);
			childHolder.ivLessonTip = (ImageView) convertView
					.findViewById(R.id.ivLessonTip);
			childHolder.ivPicture = (ImageView) convertView
					.findViewById(R.id.iv_mybond_picture);
			childHolder.tvClassname = (TextView) convertView
					.findViewById(R.id.tv_mybond_classname);
			childHolder.tvNumclass = (TextView) convertView
					.findViewById(R.id.tv_mybond_numclass);
			childHolder.tvDate = (TextView) convertView
					.findViewById(R.id.tv_mybond_date);
			childHolder.tvDatetime = (TextView) convertView
					.findViewById(R.id.tv_mybond_datetime);
			childHolder.tvMybondTeacherTip = (TextView) convertView
					.findViewById(R.id.tvMybondTeacherTip);
			childHolder.tvTeacher = (TextView) convertView
					.findViewById(R.id.tv_mybond_teacher);
			convertView.setTag(childHolder);
		} else {
			// Assumes the recycled view came from this method; a view whose tag holds a
			// GroupViewHolder would fail this cast.
			childHolder = (ChildViewHolder) convertView.getTag();
		}
		CourseEntity mCourseEntity = (CourseEntity) getChild(groupPosition,
				childPosition);
		// The three status strings pick red, green and gray in that order; any other classStatus,
		// including null, leaves whatever tag image the recycled row last had.
		if ("已开课".equals(mCourseEntity.classStatus)) {
			childHolder.ivLessonTip.setImageResource(R.drawable.icon_coursetag_red);
		} else if ("未开课".equals(mCourseEntity.classStatus)) {
			childHolder.ivLessonTip
					.setImageResource(R.drawable.icon_coursetag_green);
		}else if ("已结课".equals(mCourseEntity.classStatus)) {
				childHolder.ivLessonTip
						.setImageResource(R.drawable.icon_coursetag_gray);
		}

		// The status that selects the gray tag also greys the artwork and mutes every text colour.
		// Level numbers "1" to "4" select the special, excellent, improve and basis artwork; any
		// other value, null included, selects the rests image.
		if ("已结课".equals(mCourseEntity.classStatus)) {
			if ("2".equals(mCourseEntity.classLevelNumber)) {
				childHolder.ivPicture
						.setImageResource(R.drawable.pic_course_excellent_grey);
			} else if ("3".equals(mCourseEntity.classLevelNumber)) {
				childHolder.ivPicture
						.setImageResource(R.drawable.pic_course_improve_gray);
			} else if ("4".equals(mCourseEntity.classLevelNumber)) {
				childHolder.ivPicture
						.setImageResource(R.drawable.pic_course_basis_gray);
			} else if ("1".equals(mCourseEntity.classLevelNumber)) {
				childHolder.ivPicture
						.setImageResource(R.drawable.pic_course_special_gray);
			} else {
				childHolder.ivPicture
						.setImageResource(R.drawable.pic_course_rests_gray);
			}
			// All six text colours are set in both branches because a recycled row may arrive
			// coloured for the other state; dropping any of these lines would let a stale colour
			// show.
			childHolder.tvClassname.setTextColor(context.getResources().getColor(R.color.yijiekecolor));
			childHolder.tvNumclass.setTextColor(context.getResources().getColor(R.color.yijiekecolor));
			childHolder.tvDate.setTextColor(context.getResources().getColor(R.color.yijiekecolor));
			childHolder.tvDatetime.setTextColor(context.getResources().getColor(R.color.yijiekecolor));
			childHolder.tvMybondTeacherTip.setTextColor(context.getResources().getColor(R.color.yijiekecolor));
			childHolder.tvTeacher.setTextColor(context.getResources().getColor(R.color.yijiekecolor));

		}else{
			// Same level-to-artwork mapping as above, using the coloured drawables.
			if ("2".equals(mCourseEntity.classLevelNumber)) {
				childHolder.ivPicture
						.setImageResource(R.drawable.pic_course_excellent);
			} else if ("3".equals(mCourseEntity.classLevelNumber)) {
				childHolder.ivPicture
						.setImageResource(R.drawable.pic_course_improve);
			} else if ("4".equals(mCourseEntity.classLevelNumber)) {
				childHolder.ivPicture
						.setImageResource(R.drawable.pic_course_basis);
			} else if ("1".equals(mCourseEntity.classLevelNumber)) {
				childHolder.ivPicture
						.setImageResource(R.drawable.pic_course_special);
			} else {
				childHolder.ivPicture
						.setImageResource(R.drawable.pic_course_rests);
			}
			// The class name gets the important text colour; the other five views share the common
			// one.
			childHolder.tvClassname.setTextColor(context.getResources().getColor(R.color.base_important_text_bg));
			childHolder.tvNumclass.setTextColor(context.getResources().getColor(R.color.base_common_text_bg));
			childHolder.tvDate.setTextColor(context.getResources().getColor(R.color.base_common_text_bg));
			childHolder.tvDatetime.setTextColor(context.getResources().getColor(R.color.base_common_text_bg));
			childHolder.tvMybondTeacherTip.setTextColor(context.getResources().getColor(R.color.base_common_text_bg));
			childHolder.tvTeacher.setTextColor(context.getResources().getColor(R.color.base_common_text_bg));
		}

		childHolder.tvClassname.setText(mCourseEntity.subjectName);
		// A classTime of "5" renders as 第5课; a null field is concatenated as the text "null".
		childHolder.tvNumclass.setText("第" + mCourseEntity.classTime + "课");
		childHolder.tvDate.setText(mCourseEntity.date);
		// skTime "09:00" and xkTime "10:30" give "09:00-10:30". tvMybondTeacherTip gets a colour
		// above but never any text here, so it keeps the text from its layout.
		childHolder.tvDatetime.setText(mCourseEntity.skTime + "-"
				+ mCourseEntity.xkTime);
		childHolder.tvTeacher.setText(mCourseEntity.teacherName);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Caches the two views of a group row so recycled rows skip findViewById.
	 */
	class GroupViewHolder {
		CircleImageView civ_mybond_logo;
		TextView  tv_mybond_name;
	}
	class ChildViewHolder {
		ImageView ivLessonTip;
		ImageView ivPicture;
		TextView tvClassname;
		TextView tvNumclass;
		TextView tvDate;
		TextView tvDatetime;
		TextView tvMybondTeacherTip;
		TextView tvTeacher;
	}

	/**
	 * @Description: 获得父列表View
	 * @param groupPosition
	 * @param isExpanded
	 *            当前group是否处于扩展状态
	 * @param convertView
	 * @param parent
	 * @return
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder groupHolder;
		if (convertView == null) {
			groupHolder = new GroupViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_group_mybond, null);
			groupHolder.civ_mybond_logo = (CircleImageView) convertView
					.findViewById(R.id.civ_mybond_logo);
			groupHolder.tv_mybond_name = (TextView) convertView
					.findViewById(R.id.tv_mybond_name);
			convertView.setTag(groupHolder);
		} else {
			groupHolder = (GroupViewHolder) convertView.getTag();
		}
		StudentEntity mStudentEntity = (StudentEntity) getGroup(groupPosition);
		groupHolder.tv_mybond_name.setText(mStudentEntity.studentName);
		// Only a gender exactly equal to this string gets the female default head; any other
		// value, including null or an empty string, gets the male head.
		if ("女".equals(mStudentEntity.gender)) {
			groupHolder.civ_mybond_logo.setImageResource(R.drawable.icon_default_head_female);
		}else{
			groupHolder.civ_mybond_logo.setImageResource(R.drawable.icon_default_head_male);
		}
		return convertView;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {

	}

	/**
	 * @Description: 获得合并后的id
	 * @param groupId 组id
	 * @param childId 孩子id
	 * @return
	 */
	@Override
	public long getCombinedChildId(long groupId, long childId) {
		return 0;
	}

	@Override
	public long getCombinedGroupId(long groupId) {
		return 0;
	}

}
