/*
 * Lists articles fetched by NjuzOperations and opens the tapped one in one of three viewer
 * screens. loadArticles runs the fetch on a worker thread and posts UI tasks in order: show a
 * progress dialog, dismiss it, then either show the error or attach the adapter and click
 * listener. The dialog, the result and the adapter are fields shared between the worker thread and
 * those UI tasks. The first row opens the local HTML screen with two extras, and later rows
 * alternate between the two article screens with the full metadata. Pressing back asks for
 * confirmation before finishing.
 */
package com.cyrivex.contentinsightssdk;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyrivex.contentinsightssdk.adapters.ArticlesListAdapter;
import com.cyrivex.contentinsightssdk.helpers.AppHelper;
import com.cyrivex.contentinsightssdk.helpers.NjuzOperations;
import com.cyrivex.contentinsightssdk.models.Article;
import com.cyrivex.contentinsightssdk.models.ArticleList;

public class MainActivity extends AppCompatActivity {

    /**
     * Assigned on the loader thread and read inside a task posted to the UI thread.
     */
    private ArticlesListAdapter articlesListAdapter;
    private ListView listView;
    /**
     * Set by the first posted UI task and dismissed by a later one.
     */
    private ProgressDialog dlg;
    private ArticleList articleList;
    private AppHelper appHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        appHelper = new AppHelper();
        listView = (ListView) findViewById(R.id.lvArticles);

        loadArticles();
    }

    private void loadArticles() {

        // Fetching stays off the UI thread, and every dialog or view change is posted back with
        // runOnUiThread; tasks posted this way run in the order they were posted.
        Thread mThread = new Thread() {
            @Override
            public void run() {
                try {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dlg = appHelper.ShowProgressMessage(MainActivity.this, "Loading articles...",
                                    false);
                        }
                    });

                    NjuzOperations njuzOperations = new NjuzOperations();
                    // The fetch runs here on the worker thread while the progress dialog is
                    // showing.
                    articleList = njuzOperations.getArticleList();

                    // Posted after the task that creates the dialog, so dlg is set when this runs.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            appHelper.dismissDialog(dlg);
                        }
                    });

                    // A failed result carries its own message, which becomes the text of the error
                    // dialog.
                    if (articleList.isSuccess() == false) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                appHelper.showActivityErrorMessage(MainActivity.this, "Error",
                                        articleList.getMessage());
                            }
                        });
                    } else {

                        // The adapter is built on the worker thread, and its constructor renames
                        // the first article, if there is one.
                        articlesListAdapter = new ArticlesListAdapter(
                                MainActivity.this, articleList.getArticles(),
                                R.layout.article_list_item);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listView.setAdapter(articlesListAdapter);
                                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                                        // Returns the adapter's item for the row; row 0 is the
                                        // article whose title the adapter replaced.
                                        Article article = (Article) listView.getItemAtPosition(position);

                                        // Rows are routed by position: 0 opens
                                        // LoremIpsumHtmlActivity, odd rows such as 1 and 3 open
                                        // KotlinArticleActivity, and even rows such as 2 and 4
                                        // open ArticleActivity.
                                        if (position == 0) {
                                            Intent i = new Intent(MainActivity.this, LoremIpsumHtmlActivity.class);
                                            // The guid goes under "articleId" here but under
                                            // "articlePublisherId" for the other screens, matching
                                            // the key each screen reads.
                                            i.putExtra("articleId", article.getGuid());
                                            i.putExtra("articleUrl", article.getLink());
                                            startActivity(i);
                                        } else {
                                            Intent i;
                                            if (position % 2 == 0) {
                                                i = new Intent(MainActivity.this, ArticleActivity.class);
                                            } else {
                                                i = new Intent(MainActivity.this, KotlinArticleActivity.class);
                                            }
                                            // Of these extras, ArticleActivity as shown reads only
                                            // articleUrl and articlePublisherId; the rest are
                                            // passed along for whichever screen receives them.
                                            i.putExtra("articleTitle", article.getTitle());
                                            i.putExtra("articleUrl", article.getLink());
                                            i.putExtra("articlePublisherId", article.getGuid());
                                            i.putStringArrayListExtra("articleSections", article.getCategories());
                                            i.putExtra("articlePublishDate", article.getPublishDate());
                                            i.putStringArrayListExtra("articleAuthors", article.getAuthors());
                                            i.putStringArrayListExtra("articleTags", article.getTags());

                                            i.putExtra("commentsCount", article.getCommentsCount());
                                            i.putExtra("articleAccessLevel", article.getAccessLevel());
                                            i.putExtra("articleType", article.getType());
                                            i.putExtra("wc", article.getWordCount());

                                            i.putExtra("fb_count", article.getFbCount());
                                            i.putExtra("gp_count", article.getGpCount());
                                            i.putExtra("ln_count", article.getLnCount());
                                            i.putExtra("ok_count", article.getOkCount());
                                            i.putExtra("pn_count", article.getPnCount());
                                            i.putExtra("vk_count", article.getVkCount());
                                            startActivity(i);
                                        }
                                    }
                                });
                            }
                        });
                    }
                } catch (final Exception e) {
                    // Any exception ends loading with the dialog dismissed and an error dialog.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            appHelper.dismissDialog(dlg);
                            // e.toString() gives the exception's class name followed by its
                            // message, if it has one.
                            appHelper.showActivityErrorMessage(MainActivity.this, "Error", e.toString());
                        }
                    });
                }
            }
        };
        mThread.start();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back closes this screen only through Yes. setCancelable(false)
        // keeps back or an outside tap from closing the dialog, and No only closes the dialog.
        new AlertDialog.Builder(this)
                .setMessage("Are you sure you want to exit?")
                .setCancelable(false)
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                MainActivity.this.finish();
                            }
                        })
                .setNegativeButton("No", null)
                .show();
    }

}
