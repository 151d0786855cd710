/*
 * Lists related articles as two-line rows, with the title above the article's link.
 */
package net.wellavik.planner.multi.checklist.presentation.fragments.taskdetail.adapters

import net.wellavik.planner.multi.checklist.presentation.fragments.taskdetail.model.TaskDetailResponse.RelatedArticles.Article

class ArticlesAdapter : RowAdapter<Article>({ it.title }, { it.link })
