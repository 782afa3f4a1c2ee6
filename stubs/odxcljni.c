/*
 * Stand-in for the product's native client library (odxcljni, also built as odxcloajni), which
 * talks to the product's server and can't be had here. Written from its Java callers
 * (belretix.client.OdxCLJNative, OdxCLJStatus, OdxCLJDataResultSet and the *Info classes); it
 * does the work on SQLite instead: a data source name is an SQLite database file.
 *
 * Status array slots, as OdxCLJStatus reads them: [0] error code, [3] row count, [4] row length,
 * [5] connection, [6] cursor, [8] CPU ms, [9] elapsed ms, [10] read-only flag after connect and
 * parent count after an execute, [11] pre-intersect count, [12] column count, [13] statement id,
 * [14] byte order of the row buffers (0 little, 1 big endian).
 */
#include <jni.h>
#include <sqlite3.h>
#include <ctype.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <time.h>

#define STATUS_SIZE 16
#define MAX_CONNS 1024
#define MAX_CURSORS 4096
#define NAME_SIZE 256
#define TS_LEN 28               /* seven ints: year, month, day, hour, minute, second, ms */

/* java.sql.Types codes */
#define T_BIT -7
#define T_BIGINT -5
#define T_CHAR 1
#define T_INTEGER 4
#define T_FLOAT 6
#define T_VARCHAR 12
#define T_DATE 91
#define T_TIME 92
#define T_TIMESTAMP 93

typedef struct {
    int type;                   /* SQLite storage class of the column */
    int jtype, len, off, occur;
    char env[NAME_SIZE], db[NAME_SIZE], table[NAME_SIZE], name[NAME_SIZE], label[NAME_SIZE];
} ColDesc;

typedef struct {
    int ncols, rowlen;
} SelectHeader;

typedef struct {
    sqlite3 *db;
    char name[NAME_SIZE];
} Conn;

typedef struct {
    int conn;                   /* 0 when the slot is free */
    int ncols, nrows, pos, rowlen;
    sqlite3_value **vals;       /* nrows * ncols */
    ColDesc *cols;
} Cursor;

static Conn conns[MAX_CONNS];
static Cursor cursors[MAX_CURSORS];
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static __thread char last_error[1024];

static const char *static_messages[] = {
    "Not implemented", "No result set", "Connection not open", "Invalid column number",
    "Statement is closed", "Fetch forward only", "Invalid column name",
    "No stored procedure", "No rollback", "Always auto commit", "No modified access",
    "No transaction", "Reuse of a closed connection", "No prepared SQL", "End of data",
    "Result set in batch", "Incorrect fetch size", "Unknown URL", "Value needed",
    "Incorrect parameter index", "Binary too long", "Incorrect start position",
    "No SQL in batch", "Unknown object type", "Object not supported",
    "No database in data source", "Incorrect user name", "Incorrect password",
    "User name required", "Password required", "Data source already open",
    "Data source closed", "Connection manager closed", "No fetch",
    "No scrollable result set", "No connection available", "No updateable result set",
    "Internal error", "No insert row", "No update row", "Can't delete the insert row",
    "Can't find the row to delete", "Can't find the row to update"
};

/* ---- status and errors ---- */

static int st_get(JNIEnv *env, jintArray status, int slot)
{
    jint v = 0;
    (*env)->GetIntArrayRegion(env, status, slot, 1, &v);
    return v;
}

static void st_set(JNIEnv *env, jintArray status, int slot, int value)
{
    jint v = value;
    (*env)->SetIntArrayRegion(env, status, slot, 1, &v);
}

static jboolean fail(JNIEnv *env, jintArray status, int code, const char *message)
{
    snprintf(last_error, sizeof last_error, "%s", message);
    st_set(env, status, 0, code);
    return JNI_TRUE;
}

static jboolean fail_db(JNIEnv *env, jintArray status, sqlite3 *db)
{
    int code = sqlite3_errcode(db);
    return fail(env, status, code ? code : SQLITE_ERROR, sqlite3_errmsg(db));
}

/* Clears the error slot and returns the connection's database, or NULL with the error set. */
static sqlite3 *connection(JNIEnv *env, jintArray status)
{
    int c = st_get(env, status, 5);
    st_set(env, status, 0, 0);
    if (c <= 0 || c >= MAX_CONNS || conns[c].db == NULL) {
        fail(env, status, 25502, static_messages[2]);
        return NULL;
    }
    return conns[c].db;
}

static Cursor *cursor(JNIEnv *env, jintArray status)
{
    int c = st_get(env, status, 6);
    if (connection(env, status) == NULL)
        return NULL;
    if (c <= 0 || c >= MAX_CURSORS || cursors[c].conn == 0) {
        fail(env, status, 25504, static_messages[4]);
        return NULL;
    }
    return &cursors[c];
}

static char *jstr(JNIEnv *env, jstring s)
{
    const char *c;
    char *copy;
    if (s == NULL)
        return NULL;
    c = (*env)->GetStringUTFChars(env, s, NULL);
    copy = strdup(c);
    (*env)->ReleaseStringUTFChars(env, s, c);
    return copy;
}

static double now_ms(clockid_t clock)
{
    struct timespec t;
    clock_gettime(clock, &t);
    return t.tv_sec * 1000.0 + t.tv_nsec / 1e6;
}

/* ---- packed info buffers: [rows][fields][offset per cell] then NUL-terminated strings ---- */

typedef struct {
    int rows, fields, len, cap;
    int *offs;
    char *data;
} Pack;

static void pack_init(Pack *p, int fields)
{
    memset(p, 0, sizeof *p);
    p->fields = fields;
}

static void pack_row(Pack *p, ...)
{
    va_list ap;
    int f;
    va_start(ap, p);
    p->offs = realloc(p->offs, sizeof(int) * (p->rows + 1) * p->fields);
    for (f = 0; f < p->fields; f++) {
        const char *s = va_arg(ap, const char *);
        int n;
        if (s == NULL)
            s = "";
        n = strlen(s) + 1;
        if (p->len + n > p->cap) {
            p->cap = (p->len + n) * 2;
            p->data = realloc(p->data, p->cap);
        }
        memcpy(p->data + p->len, s, n);
        p->offs[p->rows * p->fields + f] = p->len;
        p->len += n;
    }
    p->rows++;
    va_end(ap);
}

static jbyteArray pack_to_java(JNIEnv *env, Pack *p)
{
    int head = (2 + p->rows * p->fields) * sizeof(int);
    jbyteArray out = (*env)->NewByteArray(env, head + p->len);
    int hdr[2] = { p->rows, p->fields };
    (*env)->SetByteArrayRegion(env, out, 0, sizeof hdr, (jbyte *)hdr);
    if (p->rows)
        (*env)->SetByteArrayRegion(env, out, sizeof hdr, head - sizeof hdr, (jbyte *)p->offs);
    if (p->len)
        (*env)->SetByteArrayRegion(env, out, head, p->len, (jbyte *)p->data);
    free(p->offs);
    free(p->data);
    return out;
}

/* The pack as a Java array, or NULL when the query that filled it failed. */
static jbyteArray pack_result(JNIEnv *env, Pack *p, int rc)
{
    jbyteArray out = pack_to_java(env, p);
    return rc == SQLITE_OK ? out : NULL;
}

static int pack_count(JNIEnv *env, jbyteArray info)
{
    int rows = 0;
    if (info != NULL)
        (*env)->GetByteArrayRegion(env, info, 0, sizeof rows, (jbyte *)&rows);
    return rows;
}

/* Cell (row, field), both counted from 1; NULL when out of range. */
static jstring pack_cell(JNIEnv *env, jbyteArray info, int row, int field)
{
    int hdr[2], off;
    jbyte *b;
    jstring s;
    if (info == NULL)
        return NULL;
    (*env)->GetByteArrayRegion(env, info, 0, sizeof hdr, (jbyte *)hdr);
    if (row < 1 || row > hdr[0] || field < 1 || field > hdr[1])
        return NULL;
    (*env)->GetByteArrayRegion(env, info, sizeof(int) * (2 + (row - 1) * hdr[1] + field - 1),
                               sizeof off, (jbyte *)&off);
    b = (*env)->GetByteArrayElements(env, info, NULL);
    s = (*env)->NewStringUTF(env, (char *)b + (2 + hdr[0] * hdr[1]) * sizeof(int) + off);
    (*env)->ReleaseByteArrayElements(env, info, b, JNI_ABORT);
    return s;
}

static int pack_cell_int(JNIEnv *env, jbyteArray info, int row, int field)
{
    jstring s = pack_cell(env, info, row, field);
    const char *c;
    int v;
    if (s == NULL)
        return 0;
    c = (*env)->GetStringUTFChars(env, s, NULL);
    v = atoi(c);
    (*env)->ReleaseStringUTFChars(env, s, c);
    return v;
}

/* ---- types ---- */

/* java.sql.Types code and row-buffer length for a declared column type; 0 when it names none. */
static int declared_type(const char *decl, int *len)
{
    char u[64];
    const char *paren;
    int i;
    if (decl == NULL || *decl == '\0')
        return 0;
    for (i = 0; decl[i] && i < 63; i++)
        u[i] = toupper((unsigned char)decl[i]);
    u[i] = '\0';
    paren = strchr(decl, '(');
    *len = paren ? atoi(paren + 1) : 0;
    if (strstr(u, "BIGINT"))
        return *len = 20, T_BIGINT;
    if (strstr(u, "INT"))
        return *len = 4, T_INTEGER;
    if (strstr(u, "BIT") || strstr(u, "BOOL"))
        return *len = 1, T_BIT;
    if (strstr(u, "TIMESTAMP") || strstr(u, "DATETIME"))
        return *len = TS_LEN, T_TIMESTAMP;
    if (strstr(u, "DATE"))
        return *len = TS_LEN, T_DATE;
    if (strstr(u, "TIME"))
        return *len = TS_LEN, T_TIME;
    if (strstr(u, "REAL") || strstr(u, "FLOA") || strstr(u, "DOUB") || strstr(u, "NUM")
            || strstr(u, "DEC"))
        return *len = 8, T_FLOAT;
    if (strstr(u, "CHAR") && !strstr(u, "VARCHAR"))
        return T_CHAR;
    return T_VARCHAR;
}

/* Type of a column without a declared type, from its first non-NULL value. */
static int value_type(sqlite3_value *v, int *len)
{
    switch (sqlite3_value_type(v)) {
    case SQLITE_INTEGER: {
        sqlite3_int64 i = sqlite3_value_int64(v);
        if (i == (int)i)
            return *len = 4, T_INTEGER;
        return *len = 20, T_BIGINT;
    }
    case SQLITE_FLOAT:
        return *len = 8, T_FLOAT;
    default:
        return *len = 0, T_VARCHAR;
    }
}

static int storage_class(int jtype)
{
    switch (jtype) {
    case T_INTEGER: case T_BIT: return SQLITE_INTEGER;
    case T_FLOAT: return SQLITE_FLOAT;
    default: return SQLITE_TEXT;
    }
}

/* Reads ISO text, or epoch milliseconds given as digits, into the seven ints. */
static void parse_timestamp(sqlite3_value *v, int jtype, int t[7])
{
    const char *s;
    double frac = 0;
    memset(t, 0, 7 * sizeof(int));
    if (sqlite3_value_type(v) == SQLITE_NULL)
        return;
    s = (const char *)sqlite3_value_text(v);
    if (sqlite3_value_type(v) != SQLITE_TEXT || strspn(s, "0123456789") == strlen(s)) {
        sqlite3_int64 ms = sqlite3_value_int64(v);
        time_t secs = ms / 1000;
        struct tm tm;
        localtime_r(&secs, &tm);
        t[0] = tm.tm_year + 1900; t[1] = tm.tm_mon + 1; t[2] = tm.tm_mday;
        t[3] = tm.tm_hour; t[4] = tm.tm_min; t[5] = tm.tm_sec; t[6] = ms % 1000;
    } else if (sscanf(s, "%d-%d-%d%*[ T]%d:%d:%d%lf", &t[0], &t[1], &t[2], &t[3], &t[4], &t[5],
                      &frac) >= 3) {
        t[6] = (int)(frac * 1000 + 0.5);
    } else if (sscanf(s, "%d:%d:%d%lf", &t[3], &t[4], &t[5], &frac) >= 2) {
        t[0] = 1970; t[1] = 1; t[2] = 1;
        t[6] = (int)(frac * 1000 + 0.5);
    }
    if (jtype == T_DATE)
        t[3] = t[4] = t[5] = t[6] = 0;
}

/* ---- row buffers: per column a NULL flag byte, then the value ---- */

static int host_big_endian(void)
{
    unsigned short one = 1;
    return *(unsigned char *)&one == 0;
}

static void put_bytes(unsigned char *dst, const void *src, int n, int big)
{
    int i;
    for (i = 0; i < n; i++)
        dst[i] = ((const unsigned char *)src)[big != host_big_endian() ? n - 1 - i : i];
}

static void put_text(unsigned char *dst, const char *s, int n)
{
    int len = strlen(s);
    if (len > n) {
        len = n;
        while (len > 0 && (s[len] & 0xC0) == 0x80)
            len--;
    }
    memset(dst, ' ', n);
    memcpy(dst, s, len);
}

static void put_value(unsigned char *slot, const ColDesc *c, sqlite3_value *v, int big)
{
    slot[0] = sqlite3_value_type(v) == SQLITE_NULL;
    memset(slot + 1, 0, c->len);
    if (slot[0])
        return;
    switch (c->jtype) {
    case T_INTEGER: {
        int i = sqlite3_value_int(v);
        put_bytes(slot + 1, &i, 4, big);
        break;
    }
    case T_FLOAT: {
        double d = sqlite3_value_double(v);
        put_bytes(slot + 1, &d, 8, big);
        break;
    }
    case T_BIT:
        if (sqlite3_value_type(v) == SQLITE_TEXT)
            slot[1] = strcasecmp((const char *)sqlite3_value_text(v), "true") == 0
                || atoi((const char *)sqlite3_value_text(v)) != 0;
        else
            slot[1] = sqlite3_value_int(v) != 0;
        break;
    case T_DATE: case T_TIME: case T_TIMESTAMP: {
        int t[7], i;
        parse_timestamp(v, c->jtype, t);
        for (i = 0; i < 7; i++)
            put_bytes(slot + 1 + 4 * i, &t[i], 4, big);
        break;
    }
    default:
        put_text(slot + 1, (const char *)sqlite3_value_text(v), c->len);
    }
}

/* Column `column` (from 1) of a select list; returns 0 when out of range. */
static int select_column(JNIEnv *env, jbyteArray select, int column, ColDesc *d)
{
    SelectHeader h;
    if (select == NULL)
        return 0;
    (*env)->GetByteArrayRegion(env, select, 0, sizeof h, (jbyte *)&h);
    if (column < 1 || column > h.ncols)
        return 0;
    (*env)->GetByteArrayRegion(env, select, sizeof h + (column - 1) * sizeof(ColDesc),
                               sizeof(ColDesc), (jbyte *)d);
    return 1;
}

typedef struct {
    ColDesc col;
    jbyte *row;                 /* start of the column's slot in the row buffer */
    jbyteArray buffer;
    jbyte *elements;
} Slot;

/* Finds column `column` of row `row` (both from 1); returns 0 when out of range. */
static int slot_open(JNIEnv *env, Slot *s, jbyteArray buffer, jbyteArray select, int row, int column,
                     int rowlen)
{
    if (buffer == NULL || row < 1 || !select_column(env, select, column, &s->col))
        return 0;
    if ((row - 1) * rowlen + s->col.off + 1 + s->col.len > (*env)->GetArrayLength(env, buffer))
        return 0;
    s->buffer = buffer;
    s->elements = (*env)->GetByteArrayElements(env, buffer, NULL);
    s->row = s->elements + (row - 1) * rowlen + s->col.off;
    return 1;
}

static void slot_close(JNIEnv *env, Slot *s, int changed)
{
    (*env)->ReleaseByteArrayElements(env, s->buffer, s->elements, changed ? 0 : JNI_ABORT);
}

static int get_int(const jbyte *p, int big)
{
    int i;
    put_bytes((unsigned char *)&i, p, 4, big);
    return i;
}

static double get_double(const jbyte *p, int big)
{
    double d;
    put_bytes((unsigned char *)&d, p, 8, big);
    return d;
}

/* ---- cursors ---- */

static void cursor_clear(Cursor *c)
{
    int i;
    for (i = 0; i < c->nrows * c->ncols; i++)
        sqlite3_value_free(c->vals[i]);
    free(c->vals);
    free(c->cols);
    c->vals = NULL;
    c->cols = NULL;
    c->ncols = c->nrows = c->pos = c->rowlen = 0;
}

/* Runs a query to its end, keeping its rows and describing its columns. */
static int materialize(Cursor *c, sqlite3_stmt *stmt, const char *envname)
{
    int n = sqlite3_column_count(stmt), rc, i, cap = 0;
    c->ncols = n;
    while ((rc = sqlite3_step(stmt)) == SQLITE_ROW) {
        if ((c->nrows + 1) * n > cap) {
            cap = (c->nrows + 1) * n * 2;
            c->vals = realloc(c->vals, cap * sizeof *c->vals);
        }
        for (i = 0; i < n; i++)
            c->vals[c->nrows * n + i] = sqlite3_value_dup(sqlite3_column_value(stmt, i));
        c->nrows++;
    }
    if (rc != SQLITE_DONE)
        return rc;
    c->cols = calloc(n, sizeof(ColDesc));
    for (i = 0; i < n; i++) {
        ColDesc *d = &c->cols[i];
        const char *origin = sqlite3_column_origin_name(stmt, i);
        int r, len = 0;
        d->jtype = declared_type(sqlite3_column_decltype(stmt, i), &len);
        if (d->jtype == 0) {
            for (r = 0; r < c->nrows && sqlite3_value_type(c->vals[r * n + i]) == SQLITE_NULL; r++)
                ;
            d->jtype = r < c->nrows ? value_type(c->vals[r * n + i], &len) : T_VARCHAR;
        }
        if (len == 0) {
            for (r = 0; r < c->nrows; r++) {
                int l = sqlite3_value_bytes(c->vals[r * n + i]);
                if (l > len)
                    len = l;
            }
            if (len == 0)
                len = 1;
        }
        d->type = storage_class(d->jtype);
        d->len = len;
        d->off = c->rowlen;
        d->occur = 1;
        c->rowlen += 1 + len;
        snprintf(d->env, NAME_SIZE, "%s", envname);
        snprintf(d->db, NAME_SIZE, "%s", sqlite3_column_database_name(stmt, i) ?
                 sqlite3_column_database_name(stmt, i) : "");
        snprintf(d->table, NAME_SIZE, "%s", sqlite3_column_table_name(stmt, i) ?
                 sqlite3_column_table_name(stmt, i) : "");
        snprintf(d->label, NAME_SIZE, "%s", sqlite3_column_name(stmt, i));
        snprintf(d->name, NAME_SIZE, "%s", origin ? origin : d->label);
    }
    return SQLITE_OK;
}

/* The server's SQL writes quotes and backslashes inside literals with a backslash before them. */
static char *to_sqlite(const char *sql)
{
    char *out = malloc(strlen(sql) * 2 + 1), *o = out;
    int in = 0;
    for (; *sql; sql++) {
        if (!in) {
            in = *sql == '\'';
            *o++ = *sql;
        } else if (*sql == '\\' && sql[1]) {
            sql++;
            if (*sql == '\'')
                *o++ = '\'';
            *o++ = *sql;
        } else if (*sql == '\'' && sql[1] == '\'') {
            *o++ = *sql++;
            *o++ = *sql;
        } else {
            in = *sql != '\'';
            *o++ = *sql;
        }
    }
    *o = '\0';
    return out;
}

static int starts_with_word(const char *s, const char *word)
{
    size_t n = strlen(word);
    while (isspace((unsigned char)*s))
        s++;
    return strncasecmp(s, word, n) == 0 && !isalnum((unsigned char)s[n]) && s[n] != '_';
}

/*
 * QUALIFY t [WHERE cond] counts the rows of t that meet cond; QUALIFY select-list FROM ... is
 * a query. Sets *count_only for the first form.
 */
static char *qualify_to_select(const char *sql, int *count_only)
{
    const char *rest = sql, *p;
    char *out;
    while (isspace((unsigned char)*rest))
        rest++;
    rest += strlen("QUALIFY");
    while (isspace((unsigned char)*rest))
        rest++;
    for (p = rest; *p && !isspace((unsigned char)*p) && *p != ','; p++)
        ;
    *count_only = *p != ',' && (strspn(p, " \t\r\n") == strlen(p) || starts_with_word(p, "WHERE"));
    out = malloc(strlen(rest) + 32);
    if (*count_only)
        sprintf(out, "SELECT COUNT(*) FROM %s", rest);
    else
        sprintf(out, "SELECT %s", rest);
    return out;
}

typedef struct {
    double deadline;
} Timeout;

static int timeout_check(void *arg)
{
    return now_ms(CLOCK_MONOTONIC) > ((Timeout *)arg)->deadline;
}

/* ---- natives ---- */

JNIEXPORT void JNICALL Java_belretix_client_OdxCLJNative_initialize(JNIEnv *env, jclass cls)
{
}

JNIEXPORT jintArray JNICALL Java_belretix_client_OdxCLJNative_createStatus(JNIEnv *env, jclass cls)
{
    return (*env)->NewIntArray(env, STATUS_SIZE);
}

JNIEXPORT jstring JNICALL Java_belretix_client_OdxCLJNative_getStaticErrorMessage(JNIEnv *env,
        jclass cls, jint code)
{
    char text[128];
    if (code >= 25500 && code <= 25542)
        return (*env)->NewStringUTF(env, static_messages[code - 25500]);
    snprintf(text, sizeof text, "%s", sqlite3_errstr(code));
    return (*env)->NewStringUTF(env, text);
}

JNIEXPORT jstring JNICALL Java_belretix_client_OdxCLJNative_getErrorMessage(JNIEnv *env,
        jclass cls, jintArray status)
{
    return (*env)->NewStringUTF(env, st_get(env, status, 0) ? last_error : "");
}

/* Called as connect(dataSourceName, options, status, user, password); user and password are
 * not checked. */
JNIEXPORT jboolean JNICALL Java_belretix_client_OdxCLJNative_connect(JNIEnv *env, jclass cls,
        jstring source, jstring options, jintArray status, jstring user, jstring password)
{
    char *name = jstr(env, source);
    sqlite3 *db = NULL;
    int c, rc;
    st_set(env, status, 0, 0);
    if (name == NULL)
        return fail(env, status, 25525, static_messages[25]);
    /* An empty name would open a private temporary database. */
    rc = *name ? sqlite3_open_v2(name, &db, SQLITE_OPEN_READWRITE | SQLITE_OPEN_CREATE, NULL)
               : SQLITE_CANTOPEN;
    if (rc != SQLITE_OK) {
        fail(env, status, rc, db ? sqlite3_errmsg(db) : sqlite3_errstr(rc));
        sqlite3_close(db);
        free(name);
        return JNI_TRUE;
    }
    pthread_mutex_lock(&lock);
    for (c = 1; c < MAX_CONNS && conns[c].db != NULL; c++)
        ;
    if (c < MAX_CONNS) {
        conns[c].db = db;
        snprintf(conns[c].name, NAME_SIZE, "%s", name);
    }
    pthread_mutex_unlock(&lock);
    free(name);
    sqlite3_busy_timeout(db, 5000);
    if (c == MAX_CONNS) {
        sqlite3_close(db);
        return fail(env, status, 25535, static_messages[35]);
    }
    st_set(env, status, 5, c);
    st_set(env, status, 6, 0);
    st_set(env, status, 10, sqlite3_db_readonly(db, "main") == 1);
    st_set(env, status, 14, host_big_endian());
    return JNI_FALSE;
}

JNIEXPORT jstring JNICALL Java_belretix_client_OdxCLJNative_getVersion(JNIEnv *env, jclass cls,
        jintArray status)
{
    char text[128];
    snprintf(text, sizeof text, "odxcljni stand-in 1.0 (SQLite %s)", sqlite3_libversion());
    return (*env)->NewStringUTF(env, text);
}

JNIEXPORT jstring JNICALL Java_belretix_client_OdxCLJNative_getSyscatName(JNIEnv *env, jclass cls,
        jintArray status)
{
    if (connection(env, status) == NULL)
        return NULL;
    return (*env)->NewStringUTF(env, "sqlite_master");
}

/* Also checks that the file is a database, which SQLite only finds on the first read. */
JNIEXPORT jbyteArray JNICALL Java_belretix_client_OdxCLJNative_getEnvironmentInfo(JNIEnv *env,
        jclass cls, jintArray status)
{
    sqlite3 *db = connection(env, status);
    Pack p;
    if (db == NULL)
        return NULL;
    if (sqlite3_exec(db, "PRAGMA schema_version", NULL, NULL, NULL) != SQLITE_OK) {
        fail_db(env, status, db);
        return NULL;
    }
    pack_init(&p, 1);
    pack_row(&p, conns[st_get(env, status, 5)].name);
    return pack_to_java(env, &p);
}

JNIEXPORT jstring JNICALL Java_belretix_client_OdxCLJNative_getEnvironmentName(JNIEnv *env,
        jclass cls, jbyteArray info)
{
    return pack_cell(env, info, 1, 1);
}

/* Runs sql with text parameters (NULL binds SQL NULL), adding each row's columns to the pack. */
static int query_pack(sqlite3 *db, Pack *p, const char *sql, int nparams, const char **params,
                      void (*row)(Pack *, sqlite3_stmt *, void *), void *arg)
{
    sqlite3_stmt *stmt;
    int rc, i;
    if ((rc = sqlite3_prepare_v2(db, sql, -1, &stmt, NULL)) != SQLITE_OK)
        return rc;
    for (i = 0; i < nparams; i++)
        sqlite3_bind_text(stmt, i + 1, params[i], -1, SQLITE_TRANSIENT);
    while ((rc = sqlite3_step(stmt)) == SQLITE_ROW)
        row(p, stmt, arg);
    sqlite3_finalize(stmt);
    return rc == SQLITE_DONE ? SQLITE_OK : rc;
}

#define COL(i) ((const char *)sqlite3_column_text(stmt, i))

static void database_row(Pack *p, sqlite3_stmt *stmt, void *arg)
{
    pack_row(p, COL(0), COL(1));
}

JNIEXPORT jbyteArray JNICALL Java_belretix_client_OdxCLJNative_getDatabaseInfo(JNIEnv *env,
        jclass cls, jintArray status)
{
    sqlite3 *db = connection(env, status);
    Pack p;
    int rc;
    if (db == NULL)
        return NULL;
    pack_init(&p, 2);
    rc = query_pack(db, &p, "SELECT name, file FROM pragma_database_list ORDER BY seq", 0, NULL,
                    database_row, NULL);
    if (rc != SQLITE_OK)
        fail_db(env, status, db);
    return pack_result(env, &p, rc);
}

JNIEXPORT jint JNICALL Java_belretix_client_OdxCLJNative_getDatabaseInfoCount(JNIEnv *env,
        jclass cls, jbyteArray info)
{
    return pack_count(env, info);
}

JNIEXPORT jstring JNICALL Java_belretix_client_OdxCLJNative_getDatabaseInfoValue(JNIEnv *env,
        jclass cls, jbyteArray info, jint row, jint field)
{
    return pack_cell(env, info, row, field);
}

/* Every database of the connection whose name matches pattern (NULL for all) gets query run
 * with (environment, database, params...) bound to ?1, ?2, ?3... */
static int each_database(JNIEnv *env, jintArray status, Pack *p, const char *pattern,
                         const char *sql, int nparams, const char **params,
                         void (*row)(Pack *, sqlite3_stmt *, void *), void *arg)
{
    sqlite3 *db = connection(env, status);
    sqlite3_stmt *dbs;
    int rc;
    const char *all[8];
    if (db == NULL)
        return SQLITE_MISUSE;
    rc = sqlite3_prepare_v2(db, "SELECT name FROM pragma_database_list WHERE ?1 IS NULL"
                            " OR name LIKE ?1 ESCAPE '\\' ORDER BY seq", -1, &dbs, NULL);
    if (rc != SQLITE_OK)
        return fail_db(env, status, db), rc;
    sqlite3_bind_text(dbs, 1, pattern, -1, SQLITE_TRANSIENT);
    while (rc == SQLITE_OK && sqlite3_step(dbs) == SQLITE_ROW) {
        char *stmt_sql;
        all[0] = conns[st_get(env, status, 5)].name;
        all[1] = (const char *)sqlite3_column_text(dbs, 0);
        memcpy(all + 2, params, nparams * sizeof *params);
        stmt_sql = sqlite3_mprintf(sql, all[1]);
        rc = query_pack(db, p, stmt_sql, nparams + 2, all, row, arg);
        sqlite3_free(stmt_sql);
    }
    sqlite3_finalize(dbs);
    if (rc != SQLITE_OK)
        fail_db(env, status, db);
    return rc;
}

static void table_row(Pack *p, sqlite3_stmt *stmt, void *arg)
{
    int mask = *(int *)arg;
    const char *type;
    int bit;
    if (strcmp(COL(1), "temp") == 0)
        type = "LOCAL TEMPORARY", bit = 2;
    else if (strncmp(COL(2), "sqlite_", 7) == 0)
        type = "SYSTEM TABLE", bit = 4;
    else
        type = "TABLE", bit = 1;
    if (mask & bit)
        pack_row(p, COL(0), COL(1), COL(2), type);
}

JNIEXPORT jbyteArray JNICALL Java_belretix_client_OdxCLJNative_getTableInfo(JNIEnv *env,
        jclass cls, jintArray status, jstring environment, jstring database, jstring pattern,
        jint types)
{
    char *dbpat = jstr(env, database), *tpat = jstr(env, pattern);
    const char *params[1] = { tpat };
    Pack p;
    int rc;
    pack_init(&p, 4);
    rc = each_database(env, status, &p, dbpat,
                       "SELECT ?1, ?2, name FROM \"%w\".sqlite_master WHERE type = 'table'"
                       " AND (?3 IS NULL OR name LIKE ?3 ESCAPE '\\') ORDER BY name",
                       1, params, table_row, &types);
    free(dbpat);
    free(tpat);
    return pack_result(env, &p, rc);
}

JNIEXPORT jint JNICALL Java_belretix_client_OdxCLJNative_getTableInfoCount(JNIEnv *env,
        jclass cls, jbyteArray info)
{
    return pack_count(env, info);
}

JNIEXPORT jstring JNICALL Java_belretix_client_OdxCLJNative_getTableInfoValue(JNIEnv *env,
        jclass cls, jbyteArray info, jint row, jint field)
{
    return pack_cell(env, info, row, field);
}

/* Size, decimal digits and octet length of a declared column type. */
static void type_sizes(const char *decl, int *jtype, int *size, int *digits, int *octets)
{
    int len = 0;
    const char *comma;
    *jtype = declared_type(decl, &len);
    if (*jtype == 0)
        *jtype = declared_type("VARCHAR", &len);
    *octets = len;
    *digits = 0;
    switch (*jtype) {
    case T_INTEGER: *size = 10; break;
    case T_BIGINT: *size = 19; break;
    case T_BIT: *size = 1; break;
    case T_FLOAT:
        comma = decl ? strchr(decl, ',') : NULL;
        *size = strchr(decl, '(') ? atoi(strchr(decl, '(') + 1) : 15;
        *digits = comma ? atoi(comma + 1) : 0;
        break;
    case T_DATE: *size = 10; break;
    case T_TIME: *size = 8; break;
    case T_TIMESTAMP: *size = 23; break;
    default: *size = len;
    }
}

static void column_row(Pack *p, sqlite3_stmt *stmt, void *arg)
{
    int jtype, size, digits, octets;
    char t[16], s[16], d[16], o[16];
    type_sizes(COL(4), &jtype, &size, &digits, &octets);
    snprintf(t, sizeof t, "%d", jtype);
    snprintf(s, sizeof s, "%d", size);
    snprintf(d, sizeof d, "%d", digits);
    snprintf(o, sizeof o, "%d", octets);
    pack_row(p, COL(0), COL(1), COL(2), COL(3), t, "", s, "", d, "", "", "", "", "", "", o);
}

JNIEXPORT jbyteArray JNICALL Java_belretix_client_OdxCLJNative_getColumnInfo(JNIEnv *env,
        jclass cls, jintArray status, jstring environment, jstring database, jstring table,
        jstring column)
{
    char *dbpat = jstr(env, database), *tpat = jstr(env, table), *cpat = jstr(env, column);
    const char *params[2] = { tpat, cpat };
    Pack p;
    int rc;
    pack_init(&p, 16);
    rc = each_database(env, status, &p, dbpat,
                       "SELECT ?1, ?2, m.name, c.name, c.type FROM \"%w\".sqlite_master m,"
                       " pragma_table_info(m.name, ?2) c WHERE m.type = 'table'"
                       " AND (?3 IS NULL OR m.name LIKE ?3 ESCAPE '\\')"
                       " AND (?4 IS NULL OR c.name LIKE ?4 ESCAPE '\\') ORDER BY m.name, c.cid",
                       2, params, column_row, NULL);
    free(dbpat);
    free(tpat);
    free(cpat);
    return pack_result(env, &p, rc);
}

JNIEXPORT jint JNICALL Java_belretix_client_OdxCLJNative_getColumnInfoCount(JNIEnv *env,
        jclass cls, jbyteArray info)
{
    return pack_count(env, info);
}

JNIEXPORT jstring JNICALL Java_belretix_client_OdxCLJNative_getColumnInfoValueString(JNIEnv *env,
        jclass cls, jbyteArray info, jint row, jint field)
{
    return pack_cell(env, info, row, field);
}

JNIEXPORT jint JNICALL Java_belretix_client_OdxCLJNative_getColumnInfoValueInt(JNIEnv *env,
        jclass cls, jbyteArray info, jint row, jint field)
{
    return pack_cell_int(env, info, row, field);
}

static void index_row(Pack *p, sqlite3_stmt *stmt, void *arg)
{
    if (*(int *)arg && !sqlite3_column_int(stmt, 4))
        return;
    pack_row(p, COL(0), COL(1), COL(2), "", "", COL(3),
             sqlite3_column_int(stmt, 5) > 1 ? "1" : "0", "", "", "1");
}

JNIEXPORT jbyteArray JNICALL Java_belretix_client_OdxCLJNative_getIndexInfo(JNIEnv *env,
        jclass cls, jintArray status, jstring environment, jstring database, jstring table,
        jboolean unique, jboolean approximate)
{
    char *dbname = jstr(env, database), *tname = jstr(env, table);
    const char *params[1] = { tname };
    int only_unique = unique;
    Pack p;
    int rc;
    pack_init(&p, 10);
    rc = each_database(env, status, &p, dbname,
                       "SELECT ?1, ?2, ?3, i.name, i.\"unique\","
                       " (SELECT COUNT(*) FROM pragma_index_info(i.name, ?2))"
                       " FROM pragma_index_list(?3, ?2) i ORDER BY i.name",
                       1, params, index_row, &only_unique);
    free(dbname);
    free(tname);
    return pack_result(env, &p, rc);
}

JNIEXPORT jint JNICALL Java_belretix_client_OdxCLJNative_getIndexInfoCount(JNIEnv *env,
        jclass cls, jbyteArray info)
{
    return pack_count(env, info);
}

JNIEXPORT jstring JNICALL Java_belretix_client_OdxCLJNative_getIndexInfoValueString(JNIEnv *env,
        jclass cls, jbyteArray info, jint row, jint field)
{
    return pack_cell(env, info, row, field);
}

JNIEXPORT jint JNICALL Java_belretix_client_OdxCLJNative_getIndexInfoValueInt(JNIEnv *env,
        jclass cls, jbyteArray info, jint row, jint field)
{
    return pack_cell_int(env, info, row, field);
}

/* The components of a key lie one after the other, each as long as its column's octets. */
static void component_row(Pack *p, sqlite3_stmt *stmt, void *arg)
{
    int *start = arg, jtype, size, digits, octets;
    char t[16], s[16], b[16], o[16];
    type_sizes(COL(5), &jtype, &size, &digits, &octets);
    snprintf(t, sizeof t, "%d", jtype);
    snprintf(s, sizeof s, "%d", size);
    snprintf(b, sizeof b, "%d", *start);
    snprintf(o, sizeof o, "%d", octets);
    *start += octets;
    pack_row(p, COL(0), COL(1), COL(2), COL(3), COL(4), t, "", s, b, o, "0");
}

JNIEXPORT jbyteArray JNICALL Java_belretix_client_OdxCLJNative_getComponentInfo(JNIEnv *env,
        jclass cls, jintArray status, jstring environment, jstring database, jstring table,
        jstring index)
{
    char *dbname = jstr(env, database), *tname = jstr(env, table), *iname = jstr(env, index);
    const char *params[2] = { tname, iname };
    int start = 0;
    Pack p;
    int rc;
    pack_init(&p, 11);
    rc = each_database(env, status, &p, dbname,
                       "SELECT ?1, ?2, ?3, ?4, k.name, c.type FROM pragma_index_info(?4, ?2) k"
                       " LEFT JOIN pragma_table_info(?3, ?2) c ON c.name = k.name"
                       " ORDER BY k.seqno", 2, params, component_row, &start);
    free(dbname);
    free(tname);
    free(iname);
    return pack_result(env, &p, rc);
}

JNIEXPORT jint JNICALL Java_belretix_client_OdxCLJNative_getComponentInfoCount(JNIEnv *env,
        jclass cls, jbyteArray info)
{
    return pack_count(env, info);
}

JNIEXPORT jstring JNICALL Java_belretix_client_OdxCLJNative_getComponentInfoValueString(
        JNIEnv *env, jclass cls, jbyteArray info, jint row, jint field)
{
    return pack_cell(env, info, row, field);
}

JNIEXPORT jint JNICALL Java_belretix_client_OdxCLJNative_getComponentInfoValueInt(JNIEnv *env,
        jclass cls, jbyteArray info, jint row, jint field)
{
    return pack_cell_int(env, info, row, field);
}

JNIEXPORT jboolean JNICALL Java_belretix_client_OdxCLJNative_openCursor(JNIEnv *env, jclass cls,
        jintArray status)
{
    int conn = st_get(env, status, 5), c;
    if (connection(env, status) == NULL)
        return JNI_TRUE;
    pthread_mutex_lock(&lock);
    for (c = 1; c < MAX_CURSORS && cursors[c].conn != 0; c++)
        ;
    if (c < MAX_CURSORS) {
        memset(&cursors[c], 0, sizeof(Cursor));
        cursors[c].conn = conn;
    }
    pthread_mutex_unlock(&lock);
    if (c == MAX_CURSORS)
        return fail(env, status, 25535, static_messages[35]);
    st_set(env, status, 6, c);
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_belretix_client_OdxCLJNative_executeSQL(JNIEnv *env, jclass cls,
        jstring command, jstring options, jintArray status)
{
    Cursor *c = cursor(env, status);
    sqlite3 *db;
    sqlite3_stmt *stmt = NULL;
    char *given, *sql, *opts, *t;
    int id, count = 0, count_only = 0, rc;
    Timeout timeout = { 0 };
    double cpu = now_ms(CLOCK_THREAD_CPUTIME_ID), wall = now_ms(CLOCK_MONOTONIC);
    if (c == NULL)
        return JNI_TRUE;
    db = conns[c->conn].db;
    cursor_clear(c);
    given = jstr(env, command);
    opts = jstr(env, options);
    sql = to_sqlite(given ? given : "");
    if (starts_with_word(sql, "QUALIFY")) {
        t = qualify_to_select(sql, &count_only);
        free(sql);
        sql = t;
        id = 4;
    } else if (starts_with_word(sql, "INSERT")) {
        id = 1;
    } else if (starts_with_word(sql, "UPDATE")) {
        id = 2;
    } else if (starts_with_word(sql, "DELETE")) {
        id = 3;
    } else {
        id = 5;
    }
    if (opts && (t = strstr(opts, "TIMEOUT=")) != NULL) {
        timeout.deadline = wall + atoi(t + 8) * 1000.0;
        sqlite3_progress_handler(db, 1000, timeout_check, &timeout);
    }
    rc = sqlite3_prepare_v2(db, sql, -1, &stmt, NULL);
    if (rc == SQLITE_OK && stmt == NULL)
        rc = SQLITE_MISUSE;
    if (rc == SQLITE_OK && sqlite3_column_count(stmt) > 0 && !count_only) {
        rc = materialize(c, stmt, conns[c->conn].name);
        if (id != 4)
            id = 6;
        count = c->nrows;
    } else if (rc == SQLITE_OK) {
        while ((rc = sqlite3_step(stmt)) == SQLITE_ROW)
            count = sqlite3_column_int(stmt, 0);
        rc = rc == SQLITE_DONE ? SQLITE_OK : rc;
        if (id != 4)
            count = id < 5 ? sqlite3_changes(db) : 0;
    }
    if (timeout.deadline)
        sqlite3_progress_handler(db, 0, NULL, NULL);
    if (rc != SQLITE_OK) {
        fail_db(env, status, db);
        cursor_clear(c);
    }
    sqlite3_finalize(stmt);
    free(given);
    free(opts);
    free(sql);
    if (rc != SQLITE_OK)
        return JNI_TRUE;
    st_set(env, status, 3, count);
    st_set(env, status, 4, c->rowlen);
    st_set(env, status, 8, (int)(now_ms(CLOCK_THREAD_CPUTIME_ID) - cpu));
    st_set(env, status, 9, (int)(now_ms(CLOCK_MONOTONIC) - wall));
    st_set(env, status, 10, id == 4 ? count : 0);
    st_set(env, status, 11, id == 4 ? count : 0);
    st_set(env, status, 12, c->ncols);
    st_set(env, status, 13, id);
    return JNI_FALSE;
}

/* The select list: a header, then one ColDesc per column. */
static jbyteArray describe(JNIEnv *env, jintArray status)
{
    Cursor *c = cursor(env, status);
    SelectHeader h;
    jbyteArray out;
    if (c == NULL)
        return NULL;
    if (c->cols == NULL) {
        fail(env, status, 25501, static_messages[1]);
        return NULL;
    }
    h.ncols = c->ncols;
    h.rowlen = c->rowlen;
    out = (*env)->NewByteArray(env, sizeof h + c->ncols * sizeof(ColDesc));
    (*env)->SetByteArrayRegion(env, out, 0, sizeof h, (jbyte *)&h);
    (*env)->SetByteArrayRegion(env, out, sizeof h, c->ncols * sizeof(ColDesc), (jbyte *)c->cols);
    return out;
}

JNIEXPORT jbyteArray JNICALL Java_belretix_client_OdxCLJNative_describe(JNIEnv *env, jclass cls,
        jintArray status)
{
    return describe(env, status);
}

JNIEXPORT jbyteArray JNICALL Java_belretix_client_OdxCLJNative_describeQualify(JNIEnv *env,
        jclass cls, jintArray status)
{
    return describe(env, status);
}

JNIEXPORT jbyteArray JNICALL Java_belretix_client_OdxCLJNative_describeKeyword(JNIEnv *env,
        jclass cls, jintArray status)
{
    return describe(env, status);
}

/* True when columns 1 to count all come from one table. */
JNIEXPORT jboolean JNICALL Java_belretix_client_OdxCLJNative_isResultSetUpdatable(JNIEnv *env,
        jclass cls, jbyteArray select, jint count, jintArray status)
{
    ColDesc first, d;
    int i;
    if (!select_column(env, select, 1, &first) || first.table[0] == '\0')
        return JNI_FALSE;
    for (i = 2; i <= count; i++)
        if (!select_column(env, select, i, &d) || strcmp(d.table, first.table) != 0
                || strcmp(d.db, first.db) != 0)
            return JNI_FALSE;
    return JNI_TRUE;
}

/* Called as (select list, field, column). */
JNIEXPORT jint JNICALL Java_belretix_client_OdxCLJNative_getResultSetInfoInt(JNIEnv *env,
        jclass cls, jbyteArray select, jint field, jint column)
{
    ColDesc d;
    if (!select_column(env, select, column, &d))
        return 0;
    switch (field) {
    case 1: return d.type;
    case 8: return d.jtype;
    case 9: return d.len;
    case 10: return d.occur;
    default: return 0;
    }
}

JNIEXPORT jstring JNICALL Java_belretix_client_OdxCLJNative_getResultSetInfoString(JNIEnv *env,
        jclass cls, jbyteArray select, jint field, jint column)
{
    ColDesc d;
    const char *s;
    if (!select_column(env, select, column, &d))
        return NULL;
    switch (field) {
    case 2: s = d.env; break;
    case 3: s = d.db; break;
    case 4: s = d.table; break;
    case 5: s = d.name; break;
    case 6: case 7: s = d.label; break;
    default: return NULL;
    }
    return (*env)->NewStringUTF(env, s);
}

/* Writes up to count rows from the cursor's position into buffer; [3] tells how many. */
static jboolean fetch(JNIEnv *env, jbyteArray buffer, jint count, jintArray status)
{
    Cursor *c = cursor(env, status);
    int big = st_get(env, status, 14), n = 0, i;
    jbyte *b;
    if (c == NULL)
        return JNI_TRUE;
    if (c->cols == NULL)
        return fail(env, status, 25501, static_messages[1]);
    if (buffer == NULL || (*env)->GetArrayLength(env, buffer) < count * c->rowlen)
        return fail(env, status, 25537, static_messages[37]);
    b = (*env)->GetByteArrayElements(env, buffer, NULL);
    for (; n < count && c->pos < c->nrows; n++, c->pos++)
        for (i = 0; i < c->ncols; i++)
            put_value((unsigned char *)b + n * c->rowlen + c->cols[i].off, &c->cols[i],
                      c->vals[c->pos * c->ncols + i], big);
    (*env)->ReleaseByteArrayElements(env, buffer, b, 0);
    st_set(env, status, 3, n);
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_belretix_client_OdxCLJNative_fetch(JNIEnv *env, jclass cls,
        jbyteArray buffer, jint count, jintArray status)
{
    return fetch(env, buffer, count, status);
}

JNIEXPORT jboolean JNICALL Java_belretix_client_OdxCLJNative_fetchQualify(JNIEnv *env,
        jclass cls, jbyteArray buffer, jint count, jintArray status)
{
    return fetch(env, buffer, count, status);
}

JNIEXPORT jboolean JNICALL Java_belretix_client_OdxCLJNative_fetchKeyword(JNIEnv *env,
        jclass cls, jbyteArray buffer, jint count, jintArray status)
{
    return fetch(env, buffer, count, status);
}

/* The value natives are called as (row buffer, select list, row, column, row length[, ...]). */
JNIEXPORT jstring JNICALL Java_belretix_client_OdxCLJNative_getColumnValueString(JNIEnv *env,
        jclass cls, jbyteArray buffer, jbyteArray select, jint row, jint column, jint rowlen)
{
    Slot s;
    char text[64];
    char *value = text;
    int n;
    jstring out;
    if (!slot_open(env, &s, buffer, select, row, column, rowlen))
        return NULL;
    if (s.row[0]) {
        slot_close(env, &s, 0);
        return NULL;
    }
    switch (s.col.jtype) {
    case T_INTEGER: snprintf(text, sizeof text, "%d", get_int(s.row + 1, host_big_endian())); break;
    case T_FLOAT:
        snprintf(text, sizeof text, "%.17g", get_double(s.row + 1, host_big_endian()));
        break;
    case T_BIT: snprintf(text, sizeof text, "%s", s.row[1] ? "true" : "false"); break;
    default:
        n = s.col.len;
        value = malloc(n + 1);
        memcpy(value, s.row + 1, n);
        /* CHAR keeps its padding; the other text types lose it. */
        while (s.col.jtype != T_CHAR && n > 0 && value[n - 1] == ' ')
            n--;
        value[n] = '\0';
    }
    slot_close(env, &s, 0);
    out = (*env)->NewStringUTF(env, value);
    if (value != text)
        free(value);
    return out;
}

JNIEXPORT jboolean JNICALL Java_belretix_client_OdxCLJNative_getColumnValueBoolean(JNIEnv *env,
        jclass cls, jbyteArray buffer, jbyteArray select, jint row, jint column, jint rowlen)
{
    Slot s;
    jboolean v;
    if (!slot_open(env, &s, buffer, select, row, column, rowlen))
        return JNI_FALSE;
    v = !s.row[0] && s.row[1] != 0;
    slot_close(env, &s, 0);
    return v;
}

JNIEXPORT jint JNICALL Java_belretix_client_OdxCLJNative_getColumnValueInt(JNIEnv *env,
        jclass cls, jbyteArray buffer, jbyteArray select, jint row, jint column, jint rowlen,
        jint big)
{
    Slot s;
    int v;
    if (!slot_open(env, &s, buffer, select, row, column, rowlen))
        return 0;
    v = s.row[0] ? 0 : get_int(s.row + 1, big);
    slot_close(env, &s, 0);
    return v;
}

JNIEXPORT jdouble JNICALL Java_belretix_client_OdxCLJNative_getColumnValueDouble(JNIEnv *env,
        jclass cls, jbyteArray buffer, jbyteArray select, jint row, jint column, jint rowlen,
        jint big)
{
    Slot s;
    double v;
    if (!slot_open(env, &s, buffer, select, row, column, rowlen))
        return 0;
    v = s.row[0] ? 0 : get_double(s.row + 1, big);
    slot_close(env, &s, 0);
    return v;
}

JNIEXPORT jintArray JNICALL Java_belretix_client_OdxCLJNative_getColumnValueTimestamp(
        JNIEnv *env, jclass cls, jbyteArray buffer, jbyteArray select, jint row, jint column,
        jint rowlen, jint big)
{
    Slot s;
    jint t[7] = { 0 };
    jintArray out;
    int i;
    if (!slot_open(env, &s, buffer, select, row, column, rowlen))
        return NULL;
    if (!s.row[0])
        for (i = 0; i < 7; i++)
            t[i] = get_int(s.row + 1 + 4 * i, big);
    slot_close(env, &s, 0);
    out = (*env)->NewIntArray(env, 7);
    (*env)->SetIntArrayRegion(env, out, 0, 7, t);
    return out;
}

JNIEXPORT void JNICALL Java_belretix_client_OdxCLJNative_updateColumnValueString(JNIEnv *env,
        jclass cls, jbyteArray buffer, jbyteArray select, jint row, jint column, jint rowlen,
        jstring value)
{
    Slot s;
    char *v;
    if (!slot_open(env, &s, buffer, select, row, column, rowlen))
        return;
    v = jstr(env, value);
    s.row[0] = v == NULL;
    if (v != NULL)
        put_text((unsigned char *)s.row + 1, v, s.col.len);
    free(v);
    slot_close(env, &s, 1);
}

JNIEXPORT void JNICALL Java_belretix_client_OdxCLJNative_updateColumnValueBoolean(JNIEnv *env,
        jclass cls, jbyteArray buffer, jbyteArray select, jint row, jint column, jint rowlen,
        jboolean value)
{
    Slot s;
    if (!slot_open(env, &s, buffer, select, row, column, rowlen))
        return;
    s.row[0] = 0;
    s.row[1] = value != 0;
    slot_close(env, &s, 1);
}

JNIEXPORT void JNICALL Java_belretix_client_OdxCLJNative_updateColumnValueInt(JNIEnv *env,
        jclass cls, jbyteArray buffer, jbyteArray select, jint row, jint column, jint rowlen,
        jint value, jint big)
{
    Slot s;
    if (!slot_open(env, &s, buffer, select, row, column, rowlen))
        return;
    s.row[0] = 0;
    put_bytes((unsigned char *)s.row + 1, &value, 4, big);
    slot_close(env, &s, 1);
}

JNIEXPORT void JNICALL Java_belretix_client_OdxCLJNative_updateColumnValueDouble(JNIEnv *env,
        jclass cls, jbyteArray buffer, jbyteArray select, jint row, jint column, jint rowlen,
        jdouble value, jint big)
{
    Slot s;
    if (!slot_open(env, &s, buffer, select, row, column, rowlen))
        return;
    s.row[0] = 0;
    put_bytes((unsigned char *)s.row + 1, &value, 8, big);
    slot_close(env, &s, 1);
}

JNIEXPORT void JNICALL Java_belretix_client_OdxCLJNative_updateColumnValueTimestamp(JNIEnv *env,
        jclass cls, jbyteArray buffer, jbyteArray select, jint row, jint column, jint rowlen,
        jintArray value, jint big)
{
    Slot s;
    jint t[7] = { 0 };
    int i;
    if (!slot_open(env, &s, buffer, select, row, column, rowlen))
        return;
    s.row[0] = value == NULL;
    if (value != NULL)
        (*env)->GetIntArrayRegion(env, value, 0, 7, t);
    for (i = 0; i < 7; i++)
        put_bytes((unsigned char *)s.row + 1 + 4 * i, &t[i], 4, big);
    slot_close(env, &s, 1);
}

JNIEXPORT jboolean JNICALL Java_belretix_client_OdxCLJNative_cancel(JNIEnv *env, jclass cls,
        jintArray status)
{
    sqlite3 *db = connection(env, status);
    if (db == NULL)
        return JNI_TRUE;
    sqlite3_interrupt(db);
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_belretix_client_OdxCLJNative_closeCursor(JNIEnv *env, jclass cls,
        jintArray status)
{
    Cursor *c = cursor(env, status);
    if (c == NULL)
        return JNI_TRUE;
    cursor_clear(c);
    pthread_mutex_lock(&lock);
    c->conn = 0;
    pthread_mutex_unlock(&lock);
    st_set(env, status, 6, 0);
    return JNI_FALSE;
}

/* Also frees the cursors still open on the connection. */
JNIEXPORT jboolean JNICALL Java_belretix_client_OdxCLJNative_disconnect(JNIEnv *env, jclass cls,
        jintArray status)
{
    int conn = st_get(env, status, 5), c;
    sqlite3 *db = connection(env, status);
    if (db == NULL)
        return JNI_TRUE;
    pthread_mutex_lock(&lock);
    for (c = 1; c < MAX_CURSORS; c++)
        if (cursors[c].conn == conn) {
            cursor_clear(&cursors[c]);
            cursors[c].conn = 0;
        }
    conns[conn].db = NULL;
    pthread_mutex_unlock(&lock);
    sqlite3_close_v2(db);
    st_set(env, status, 5, 0);
    st_set(env, status, 6, 0);
    return JNI_FALSE;
}
