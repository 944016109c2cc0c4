package com.prirara.ai.android.models

/**
 * Answer to a task request: the id of the task to poll.
 */
class TaskModel(var task_id: String = "")
