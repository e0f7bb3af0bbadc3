package app.api.upload

/**
 * Marks the sign-in screens (login, binding phone, e-mail register): ActivityStack.recreateAllActivities
 * finishes them instead of recreating them.
 */
interface UploadApi
