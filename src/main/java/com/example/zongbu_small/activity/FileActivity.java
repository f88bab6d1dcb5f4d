/*
 * Lets the user pick document files from external storage and returns their absolute paths to the
 * calling activity. A background thread walks the storage tree, sorts matching files into the
 * shared BaseApplication.localFiles map by type index, and only then installs the expandable
 * adapter on the UI thread. The adapter reads that shared map directly, with one group per entry
 * of documentTypes. Ticked paths collect in selectedPaths, and the back and OK buttons turn them
 * into the activity result.
 */
package com.example.zongbu_small.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zongbu_small.R;
import com.example.zongbu_small.base.BaseActivity;
import com.example.zongbu_small.base.BaseApplication;
import com.example.zongbu_small.utils.FileSizeFormatter;

import java.io.File;
import java.util.ArrayList;

public class FileActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout backLayout;
    private TextView okButton;
    private ExpandableListView fileListView;
    private ProgressBar progressBar;
    /**
     * Absolute paths of the ticked files, in tick order and without duplicates because a path is
     * only added when the list does not already contain it; onClick sends this list back as the
     * "pathLists" extra.
     */
    public ArrayList<String> selectedPaths = new ArrayList<>();
    private FileExpandableAdapter listAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 判断当前是否可以截屏
        if (!BaseApplication.allowScreenshot) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.activity_file);

        initViews();
        bindListeners();
    }

    /**
     * Binds the views and starts the scan with the progress bar showing; the adapter is created
     * only after findDocuments returns, because every adapter method reads localFiles, which the
     * scan rebuilds.
     */
    private void initViews() {
        backLayout = (RelativeLayout) findViewById(R.id.rl_back);
        okButton = (TextView) findViewById(R.id.tv_ok);
        fileListView = (ExpandableListView) findViewById(R.id.elv);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        progressBar.setVisibility(View.VISIBLE);
        // 扫描整个存储卡较慢，放到子线程，扫描完再显示列表
        new Thread(new Runnable() {
            @Override
            public void run() {
                findDocuments();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        listAdapter = new FileExpandableAdapter();
                        fileListView.setAdapter(listAdapter);
                    }
                });
            }
        }).start();
    }

    /** 扫描存储卡上的文档（documentExtensions），按 documentTypes 分组放入 localFiles。 */
    private void findDocuments() {
        // Clears the old results and creates one empty list per document type before the walk, so
        // every group index exists even with no matches and the add in the recursive walk never
        // gets a null list.
        BaseApplication.localFiles.clear();
        for (int i = 0; i < BaseApplication.documentTypes.size(); i++) {
            BaseApplication.localFiles.put(i, new ArrayList<File>());
        }
        findDocuments(Environment.getExternalStorageDirectory());
    }

    /**
     * Depth-first walk of dir and all its subdirectories, appending each file whose extension is
     * listed to its group's list.
     */
    private void findDocuments(File dir) {
        File[] files = dir.listFiles();
        // listFiles returns null for a directory that cannot be read, and the null check in the
        // loop condition then skips it.
        for (int i = 0; files != null && i < files.length; i++) {
            String name = files[i].getName();
            // A name with no dot gives lastIndexOf of -1, so the whole lowercased name is looked
            // up; ext is -1 when the extension is not in documentExtensions.
            int ext = BaseApplication.documentExtensions.indexOf(name.substring(name.lastIndexOf('.') + 1).toLowerCase());
            // Directories are descended into whatever their name, so a folder whose name ends in a
            // listed extension is still walked and never added as a file.
            if (files[i].isDirectory()) {
                findDocuments(files[i]);
            } else if (ext >= 0) {
                // doc/docx、xls/xlsx、ppt/pptx、rar/zip 两两一类，txt、pdf 各一类
                BaseApplication.localFiles.get(ext < 8 ? ext / 2 : ext - 4).add(files[i]);
            }
        }
    }

    private void bindListeners() {
        backLayout.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The intent starts out carrying the current selection, and the back branch then replaces
        // it with an empty list.
        Intent intent = new Intent();
        // 添加参数到意图中，Bundle方式
        intent.putStringArrayListExtra("pathLists", selectedPaths);
        switch (v.getId()) {
            case R.id.rl_back:
                // 返回即放弃：不带回已勾选的文件
                intent.putStringArrayListExtra("pathLists", new ArrayList<String>());
                setResult(37, intent);
                finish();
                break;
            case R.id.tv_ok:
                // With nothing ticked, OK returns the same code as back, 37; code 38 is returned
                // only when at least one path is selected.
                if (selectedPaths.size() == 0) {
                    setResult(37, intent);
                    finish();
                } else {
                    setResult(38, intent);
                    finish();
                }
                break;
        }
    }

    /**
     * One holder type serves both row kinds: group rows fill only typeView and sizeView, and child
     * rows fill the other four fields and sizeView.
     */
    public class FileViewHolder {
        ImageView iconView;
        TextView nameView;
        TextView typeView;
        TextView sizeView;
        CheckBox checkBox;
    }

    /**
     * Adapter over BaseApplication.localFiles, whose keys 0 to n-1 are used as group positions and
     * match the indices of documentTypes.
     */
    public class FileExpandableAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return BaseApplication.localFiles.size();
        }

        @Override
        public int getChildrenCount(int i) {
            return BaseApplication.localFiles.get(i).size();
        }

        @Override
        public Object getGroup(int i) {
            return BaseApplication.localFiles.get(i);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return BaseApplication.localFiles.get(groupPosition).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            FileViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(FileActivity.this, R.layout.file_pitem, null);
                holder = new FileViewHolder();
                holder.typeView = (TextView) convertView.findViewById(R.id.tv_type);
                holder.sizeView = (TextView) convertView.findViewById(R.id.size_file);
                convertView.setTag(holder);
            } else {
                holder = (FileViewHolder) convertView.getTag();
            }
            holder.typeView.setText(BaseApplication.documentTypes.get(groupPosition));
            // Shows the group's file count followed by a suffix, for example "12项" for twelve
            // files.
            holder.sizeView.setText(BaseApplication.localFiles.get(groupPosition).size() + "项");
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            final FileViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(FileActivity.this, R.layout.file_childitem, null);
                holder = new FileViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.name_file);
                holder.sizeView = (TextView) convertView.findViewById(R.id.size_file);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_select);
                holder.iconView = (ImageView) convertView.findViewById(R.id.iv_file);
                convertView.setTag(holder);
            } else {
                holder = (FileViewHolder) convertView.getTag();
            }
            final File file = BaseApplication.localFiles.get(groupPosition).get(childPosition);
            holder.nameView.setText(file.getName());
            holder.sizeView.setText(FileSizeFormatter.format(file.length()));

            // Rows are recycled, so the tick is set from selectedPaths on every bind rather than
            // kept in the view.
            if (selectedPaths.contains(file.getAbsolutePath())) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
            // A new listener is set on every bind so that it captures this row's file and not the
            // file of a row the view was used for before.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedPaths.contains(file.getAbsolutePath())) {
                        ((CheckBox) v).setChecked(false);
                        selectedPaths.remove(file.getAbsolutePath());
                    } else {
                        ((CheckBox) v).setChecked(true);
                        selectedPaths.add(file.getAbsolutePath());
                    }
                }
            });
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }
}
