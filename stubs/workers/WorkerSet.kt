// Stands in for Crashlytics' CrashlyticsWorkers: the background worker metadata tasks go to.
package workers

import java.util.concurrent.ExecutorService

class WorkerSet(val background: ExecutorService)
