/*
 * Stand-in for the product's native object-API library (odxoaojni), written from its Java
 * callers in belretix.oaobj, over SQLite. An instance is an open SQLite file; workspaces,
 * instances and cursors are slots in fixed tables, their numbers kept in each object's
 * m_wCppIndex. A failed call returns -1 (a Vector call throws RuntimeException) and keeps
 * the message for that object's error call.
 */
#define _GNU_SOURCE
#include <jni.h>
#include <sqlite3.h>
#include <errno.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define NSPACE 64
#define NINST 64
#define NCUR 256
#define ERRLEN 512
#define NAMELEN 256

typedef struct { int used; char err[ERRLEN]; } Space;
typedef struct { sqlite3 *db; char *name; char err[ERRLEN]; } Inst;
typedef struct {
  int used, inst;
  char *owner, *tabs, *qtab, *from;  /* owner; the cursor's tables; table of the qualified set;
                                        table of the select list (NULL after ExecSQL) */
  int hasq, nq, ntab;                /* qualified set: rowids q[nq] of qtab, ascending */
  sqlite3_int64 *q;
  sqlite3_stmt *st;                  /* select list; with hidden = 1 its column 0 is the rowid */
  int hidden, ncol, done;
  int nrow, cur;                     /* fetched rows: rid[nrow], val and typ[nrow * ncol] */
  sqlite3_int64 *rid;
  char **val;
  int *typ;
  char err[ERRLEN];
} Cursor;

static Space spaces[NSPACE];
static Inst insts[NINST];
static Cursor curs[NCUR];

/* ---- JNI helpers ---- */

static int handle(JNIEnv *e, jobject o)
{
  jclass k = (*e)->GetObjectClass(e, o);
  int i = (*e)->GetIntField(e, o, (*e)->GetFieldID(e, k, "m_wCppIndex", "I"));
  (*e)->DeleteLocalRef(e, k);
  return i;
}

static char *jstr(JNIEnv *e, jstring s)
{
  const char *u;
  char *r;
  if (!s)
    return NULL;
  u = (*e)->GetStringUTFChars(e, s, NULL);
  r = strdup(u);
  (*e)->ReleaseStringUTFChars(e, s, u);
  return r;
}

static void call(JNIEnv *e, jobject o, const char *m, const char *sig, ...)
{
  jclass k = (*e)->GetObjectClass(e, o);
  va_list ap;
  va_start(ap, sig);
  (*e)->CallVoidMethodV(e, o, (*e)->GetMethodID(e, k, m, sig), ap);
  va_end(ap);
  (*e)->DeleteLocalRef(e, k);
}

static void sets(JNIEnv *e, jobject o, const char *m, const char *v)
{
  jstring s = v ? (*e)->NewStringUTF(e, v) : NULL;
  call(e, o, m, "(Ljava/lang/String;)V", s);
  if (s)
    (*e)->DeleteLocalRef(e, s);
}

#define seti(e, o, m, v) call(e, o, m, "(I)V", (jint)(v))
#define setz(e, o, m, v) call(e, o, m, "(Z)V", (jint)((v) != 0))

static jobject jnew(JNIEnv *e, const char *cls)
{
  jclass k = (*e)->FindClass(e, cls);
  jobject o = (*e)->NewObject(e, k, (*e)->GetMethodID(e, k, "<init>", "()V"));
  (*e)->DeleteLocalRef(e, k);
  return o;
}

/* Adds o to the Vector v and drops the local reference. */
static void add(JNIEnv *e, jobject v, jobject o)
{
  call(e, v, "addElement", "(Ljava/lang/Object;)V", o);
  (*e)->DeleteLocalRef(e, o);
}

static int vsize(JNIEnv *e, jobject v)
{
  jclass k;
  int n;
  if (!v)
    return 0;
  k = (*e)->GetObjectClass(e, v);
  n = (*e)->CallIntMethod(e, v, (*e)->GetMethodID(e, k, "size", "()I"));
  (*e)->DeleteLocalRef(e, k);
  return n;
}

/* The i-th element of a Vector as text, NULL for null; the caller frees it. */
static char *vstr(JNIEnv *e, jobject v, int i)
{
  jclass k = (*e)->GetObjectClass(e, v);
  jobject o = (*e)->CallObjectMethod(e, v, (*e)->GetMethodID(e, k, "elementAt",
                                     "(I)Ljava/lang/Object;"), i);
  jstring s = NULL;
  char *r;
  (*e)->DeleteLocalRef(e, k);
  if (o) {
    k = (*e)->GetObjectClass(e, o);
    s = (*e)->CallObjectMethod(e, o, (*e)->GetMethodID(e, k, "toString", "()Ljava/lang/String;"));
    (*e)->DeleteLocalRef(e, k);
    (*e)->DeleteLocalRef(e, o);
  }
  r = jstr(e, s);
  if (s)
    (*e)->DeleteLocalRef(e, s);
  return r;
}

static void seterr(char *err, const char *msg)
{
  snprintf(err, ERRLEN, "%s", msg);
}

/* Keeps msg as the error in err, when given, and throws it as a RuntimeException; returns NULL
   for the caller. */
static jobject fail(JNIEnv *e, char *err, const char *msg)
{
  jclass k = (*e)->FindClass(e, "java/lang/RuntimeException");
  if (err)
    seterr(err, msg);
  (*e)->ThrowNew(e, k, msg);
  (*e)->DeleteLocalRef(e, k);
  return NULL;
}

static void setstr(char **dst, const char *s)
{
  free(*dst);
  *dst = s ? strdup(s) : NULL;
}

/* ---- SQL helpers ---- */

/* Copies the next trimmed item of a comma-separated list into buf; returns the rest of the
   list, or NULL when there is no item left. */
static const char *item(const char *p, char *buf)
{
  const char *end;
  int n;
  if (!p)
    return NULL;
  while (*p == ' ' || *p == ',')
    p++;
  if (!*p)
    return NULL;
  end = strchr(p, ',');
  if (!end)
    end = p + strlen(p);
  for (n = end - p; n > 0 && p[n - 1] == ' '; n--)
    ;
  snprintf(buf, NAMELEN, "%.*s", n, p);
  return end;
}

/* SQLite type code of a declared type (SQLITE_FLOAT for the numeric affinity too) with its
   java.sql.Types code and length; a column without a declared type has the type v of its value. */
static int ctype(const char *decl, int v, int *jdbc, int *len)
{
  static const int types[] = { 0, 4, 8, 12, 2004, 0 };
  const char *p = decl ? strchr(decl, '(') : NULL;
  int t = v;
  if (decl && *decl) {
    if (strcasestr(decl, "INT"))
      t = SQLITE_INTEGER;
    else if (strcasestr(decl, "CHAR") || strcasestr(decl, "CLOB") || strcasestr(decl, "TEXT"))
      t = SQLITE_TEXT;
    else if (strcasestr(decl, "BLOB"))
      t = SQLITE_BLOB;
    else
      t = SQLITE_FLOAT;
  }
  *jdbc = types[t];
  if (t == SQLITE_FLOAT && decl && *decl && !strcasestr(decl, "REAL") && !strcasestr(decl, "FLOA")
      && !strcasestr(decl, "DOUB"))
    *jdbc = 2;
  *len = p ? atoi(p + 1) : (t == SQLITE_INTEGER || t == SQLITE_FLOAT) ? 8 : 0;
  return t;
}

/* Number of columns of table tab, the sum of their lengths and, into list when given, their
   names separated by commas. */
static int tstats(sqlite3 *db, const char *tab, int *reclen, sqlite3_str *list)
{
  sqlite3_stmt *st;
  int n = 0, jdbc, len;
  *reclen = 0;
  sqlite3_prepare_v2(db, "SELECT name, type FROM pragma_table_info(?1)", -1, &st, NULL);
  sqlite3_bind_text(st, 1, tab, -1, SQLITE_TRANSIENT);
  while (sqlite3_step(st) == SQLITE_ROW) {
    ctype((const char *)sqlite3_column_text(st, 1), SQLITE_BLOB, &jdbc, &len);
    *reclen += len;
    if (list)
      sqlite3_str_appendf(list, "%s%s", n ? "," : "", sqlite3_column_text(st, 0));
    n++;
  }
  sqlite3_finalize(st);
  return n;
}

static int count(sqlite3 *db, char *sql)
{
  sqlite3_stmt *st;
  int n = 0;
  if (sqlite3_prepare_v2(db, sql, -1, &st, NULL) == SQLITE_OK && sqlite3_step(st) == SQLITE_ROW)
    n = sqlite3_column_int(st, 0);
  sqlite3_finalize(st);
  sqlite3_free(sql);
  return n;
}

static int cmp64(const void *a, const void *b)
{
  sqlite3_int64 x = *(const sqlite3_int64 *)a, y = *(const sqlite3_int64 *)b;
  return x < y ? -1 : x > y;
}

/* SQL function oao_qualified(cursor, table, rowid): whether the row is in the cursor's
   qualified set, true for every row of a table the set is not on. */
static void qualified(sqlite3_context *x, int n, sqlite3_value **a)
{
  Cursor *c = &curs[sqlite3_value_int(a[0])];
  sqlite3_int64 r = sqlite3_value_int64(a[2]);
  int in = !c->hasq || sqlite3_stricmp(c->qtab, (const char *)sqlite3_value_text(a[1])) != 0;
  sqlite3_result_int(x, in || bsearch(&r, c->q, c->nq, sizeof r, cmp64) != NULL);
}

/* ---- Workspace ---- */

static jint newspace(void)
{
  int i;
  for (i = 0; i < NSPACE; i++)
    if (!spaces[i].used) {
      spaces[i].used = 1;
      spaces[i].err[0] = 0;
      return i;
    }
  return -1;
}

static Space *space(JNIEnv *e, jobject o)
{
  int i = handle(e, o);
  return i >= 0 && i < NSPACE && spaces[i].used ? &spaces[i] : NULL;
}

JNIEXPORT jint JNICALL Java_belretix_oaobj_OaoWorkSpace_JWorkSpaceConstructor__(JNIEnv *e, jobject o)
{
  return newspace();
}

JNIEXPORT jint JNICALL Java_belretix_oaobj_OaoWorkSpace_JWorkSpaceConstructor__Ljava_lang_String_2Ljava_lang_String_2(
  JNIEnv *e, jobject o, jstring password, jstring user)
{
  return newspace();
}

JNIEXPORT jint JNICALL Java_belretix_oaobj_OaoWorkSpace_JWorkSpaceDestructor(JNIEnv *e, jobject o)
{
  Space *s = space(e, o);
  if (!s)
    return -1;
  s->used = 0;
  return 0;
}

JNIEXPORT jint JNICALL Java_belretix_oaobj_OaoWorkSpace_JWorkSpaceConnect(JNIEnv *e, jobject o,
                                                                          jstring jname, jstring conn)
{
  Space *s = space(e, o);
  char *name = jstr(e, jname);
  sqlite3 *db = NULL;
  int i;
  if (!s || !name) {
    free(name);
    return -1;
  }
  for (i = 0; i < NINST && insts[i].db; i++)
    ;
  if (i == NINST)
    seterr(s->err, "too many instances");
  else if (sqlite3_open_v2(name, &db, SQLITE_OPEN_READWRITE | SQLITE_OPEN_CREATE, NULL) != SQLITE_OK) {
    snprintf(s->err, ERRLEN, "%s: %s", name, db ? sqlite3_errmsg(db) : "out of memory");
    sqlite3_close(db);
    i = NINST;
  } else {
    sqlite3_create_function(db, "oao_qualified", 3, SQLITE_UTF8, NULL, qualified, NULL, NULL);
    /* A double-quoted name that matches no column is an error, not a string. */
    sqlite3_db_config(db, SQLITE_DBCONFIG_DQS_DML, 0, NULL);
    sqlite3_db_config(db, SQLITE_DBCONFIG_DQS_DDL, 0, NULL);
    insts[i].db = db;
    insts[i].name = name;
    insts[i].err[0] = 0;
    return i;
  }
  free(name);
  return -1;
}

JNIEXPORT jstring JNICALL Java_belretix_oaobj_OaoWorkSpace_JWorkSpaceGetErrorMsg(JNIEnv *e, jobject o)
{
  Space *s = space(e, o);
  return (*e)->NewStringUTF(e, s ? s->err : "");
}

/* ---- Instance ---- */

static Inst *inst(JNIEnv *e, jobject o)
{
  int i = handle(e, o);
  return i >= 0 && i < NINST && insts[i].db ? &insts[i] : NULL;
}

static void clearrows(Cursor *c)
{
  int i;
  for (i = 0; i < c->nrow * c->ncol; i++)
    free(c->val[i]);
  free(c->val);
  free(c->typ);
  free(c->rid);
  c->val = NULL;
  c->typ = NULL;
  c->rid = NULL;
  c->nrow = c->cur = 0;
}

static void freecursor(Cursor *c)
{
  clearrows(c);
  sqlite3_finalize(c->st);
  free(c->owner);
  free(c->tabs);
  free(c->qtab);
  free(c->from);
  free(c->q);
  memset(c, 0, sizeof *c);
}

JNIEXPORT jint JNICALL Java_belretix_oaobj_OaoInstance_JInstDisconnect(JNIEnv *e, jobject o, jstring opts)
{
  Inst *in = inst(e, o);
  int i;
  if (!in)
    return -1;
  for (i = 0; i < NCUR; i++)
    if (curs[i].used && &insts[curs[i].inst] == in)
      freecursor(&curs[i]);
  sqlite3_close(in->db);
  free(in->name);
  memset(in, 0, sizeof *in);
  return 0;
}

JNIEXPORT jint JNICALL Java_belretix_oaobj_OaoInstance_JInstOpenCursor(JNIEnv *e, jobject o, jstring owner)
{
  Inst *in = inst(e, o);
  int i;
  if (!in)
    return -1;
  for (i = 0; i < NCUR && curs[i].used; i++)
    ;
  if (i == NCUR) {
    seterr(in->err, "too many cursors");
    return -1;
  }
  curs[i].used = 1;
  curs[i].inst = in - insts;
  curs[i].owner = jstr(e, owner);
  return i;
}

JNIEXPORT jstring JNICALL Java_belretix_oaobj_OaoInstance_JInstGetErrorMsg(JNIEnv *e, jobject o)
{
  Inst *in = inst(e, o);
  return (*e)->NewStringUTF(e, in ? in->err : "");
}

/* Runs sql (freed here) with the Vector's values bound from element first on, every step-th
   one, and the rowid *rid, when given, bound last; returns the rows changed or -1. */
static int change(JNIEnv *e, sqlite3 *db, char *err, char *sql, jobject v, int first, int step,
                  const sqlite3_int64 *rid)
{
  sqlite3_stmt *st;
  int k = 1, i, n = vsize(e, v), rc;
  if (!sql || sqlite3_prepare_v2(db, sql, -1, &st, NULL) != SQLITE_OK) {
    seterr(err, sql ? sqlite3_errmsg(db) : "out of memory");
    sqlite3_free(sql);
    return -1;
  }
  sqlite3_free(sql);
  for (i = first; i < n; i += step) {
    char *s = vstr(e, v, i);
    sqlite3_bind_text(st, k++, s, -1, SQLITE_TRANSIENT);
    free(s);
  }
  if (rid)
    sqlite3_bind_int64(st, k, *rid);
  rc = sqlite3_step(st);
  sqlite3_finalize(st);
  if (rc != SQLITE_DONE) {
    seterr(err, sqlite3_errmsg(db));
    return -1;
  }
  return sqlite3_changes(db);
}

/* INSERT of one row into tab: columns from cols, or the even elements of pairs when cols is
   NULL, values from the rest of pairs. */
static int insert(JNIEnv *e, jobject o, jstring jtab, jobject pairs, jstring jcols)
{
  Inst *in = inst(e, o);
  char *tab = jstr(e, jtab), *cols = jstr(e, jcols), buf[NAMELEN];
  const char *p = cols;
  sqlite3_str *s;
  int i, k, n = vsize(e, pairs);
  if (!in) {
    free(tab);
    free(cols);
    return -1;
  }
  s = sqlite3_str_new(in->db);
  sqlite3_str_appendf(s, "INSERT INTO \"%w\" (", tab ? tab : "");
  if (cols)
    for (i = 0; (p = item(p, buf)); i++)
      sqlite3_str_appendf(s, "%s\"%w\"", i ? "," : "", buf);
  else
    for (i = 0; i < n; i += 2) {
      char *c = vstr(e, pairs, i);
      sqlite3_str_appendf(s, "%s\"%w\"", i ? "," : "", c ? c : "");
      free(c);
    }
  sqlite3_str_appendall(s, ") VALUES (");
  for (i = cols ? 0 : 1, k = 0; i < n; i += cols ? 1 : 2)
    sqlite3_str_appendall(s, k++ ? ",?" : "?");
  sqlite3_str_appendall(s, ")");
  i = change(e, in->db, in->err, sqlite3_str_finish(s), pairs, cols ? 0 : 1, cols ? 1 : 2, NULL);
  free(tab);
  free(cols);
  return i;
}

JNIEXPORT jint JNICALL Java_belretix_oaobj_OaoInstance_JInstInsertRow__Ljava_lang_String_2Ljava_lang_String_2Ljava_util_Vector_2(
  JNIEnv *e, jobject o, jstring opts, jstring tab, jobject pairs)
{
  return insert(e, o, tab, pairs, NULL);
}

JNIEXPORT jint JNICALL Java_belretix_oaobj_OaoInstance_JInstInsertRow__Ljava_lang_String_2Ljava_lang_String_2Ljava_util_Vector_2Ljava_lang_String_2(
  JNIEnv *e, jobject o, jstring opts, jstring tab, jobject pairs, jstring cols)
{
  return insert(e, o, tab, pairs, cols);
}

JNIEXPORT jobject JNICALL Java_belretix_oaobj_OaoInstance_JInstEnvironmentInfo(JNIEnv *e, jobject o)
{
  Inst *in = inst(e, o);
  jobject v, env;
  if (!in)
    return fail(e, NULL, "instance not connected");
  v = jnew(e, "java/util/Vector");
  env = jnew(e, "belretix/oaobj/OaoOaEnv");
  seti(e, env, "setNumber", in - insts);
  sets(e, env, "setName", in->name);
  sets(e, env, "setPhysical", sqlite3_db_filename(in->db, "main"));
  sets(e, env, "setVersion", sqlite3_libversion());
  seti(e, env, "setNumDbNames", count(in->db, sqlite3_mprintf("SELECT count(*) FROM pragma_database_list")));
  add(e, v, env);
  return v;
}

#define USER_TABLES "type = 'table' AND name NOT LIKE 'sqlite\\_%' ESCAPE '\\'"

JNIEXPORT jobject JNICALL Java_belretix_oaobj_OaoInstance_JInstDatabaseInfo(JNIEnv *e, jobject o, jstring loc)
{
  Inst *in = inst(e, o);
  sqlite3_stmt *st;
  jobject v;
  if (!in)
    return fail(e, NULL, "instance not connected");
  v = jnew(e, "java/util/Vector");
  sqlite3_prepare_v2(in->db, "SELECT seq, name, file FROM pragma_database_list", -1, &st, NULL);
  while (sqlite3_step(st) == SQLITE_ROW) {
    jobject d = jnew(e, "belretix/oaobj/OaoOaDb");
    const char *name = (const char *)sqlite3_column_text(st, 1);
    seti(e, d, "setNumber", sqlite3_column_int(st, 0));
    sets(e, d, "setEnvName", in->name);
    sets(e, d, "setName", name);
    sets(e, d, "setPhysical", (const char *)sqlite3_column_text(st, 2));
    seti(e, d, "setNumTblNames", count(in->db, sqlite3_mprintf(
      "SELECT count(*) FROM \"%w\".sqlite_master WHERE %s", name, USER_TABLES)));
    add(e, v, d);
  }
  sqlite3_finalize(st);
  return v;
}

JNIEXPORT jobject JNICALL Java_belretix_oaobj_OaoInstance_JInstTableInfo(JNIEnv *e, jobject o, jstring owner)
{
  Inst *in = inst(e, o);
  sqlite3_stmt *st;
  jobject v;
  int reclen;
  if (!in)
    return fail(e, NULL, "instance not connected");
  v = jnew(e, "java/util/Vector");
  /* There are no owners: every table is listed. */
  sqlite3_prepare_v2(in->db, "SELECT name FROM sqlite_master WHERE " USER_TABLES " ORDER BY name",
                     -1, &st, NULL);
  while (sqlite3_step(st) == SQLITE_ROW) {
    jobject t = jnew(e, "belretix/oaobj/OaoOaTbl");
    const char *name = (const char *)sqlite3_column_text(st, 0);
    sets(e, t, "setEnvName", in->name);
    sets(e, t, "setDbName", "main");
    sets(e, t, "setName", name);
    sets(e, t, "setPhysical", sqlite3_db_filename(in->db, "main"));
    seti(e, t, "setNumCols", tstats(in->db, name, &reclen, NULL));
    seti(e, t, "setRecordLength", reclen);
    seti(e, t, "setNumIdxs", count(in->db, sqlite3_mprintf(
      "SELECT count(*) FROM pragma_index_list(%Q)", name)));
    add(e, v, t);
  }
  sqlite3_finalize(st);
  return v;
}

/* Adds to v an object of class cls for each column of table tab, filled from its declared type. */
static void addcols(JNIEnv *e, sqlite3 *db, const char *tab, const char *cls, jobject v)
{
  static const char *const kinds[] = { "", "INTEGER", "FLOAT", "TEXT", "BLOB" };
  sqlite3_stmt *st;
  sqlite3_prepare_v2(db, "SELECT cid, name, type FROM pragma_table_info(?1)", -1, &st, NULL);
  sqlite3_bind_text(st, 1, tab, -1, SQLITE_TRANSIENT);
  while (sqlite3_step(st) == SQLITE_ROW) {
    const char *decl = (const char *)sqlite3_column_text(st, 2);
    const char *open = decl ? strchr(decl, '(') : NULL, *comma = open ? strchr(open, ',') : NULL;
    jobject col = jnew(e, cls);
    int jdbc, len, t = ctype(decl, SQLITE_BLOB, &jdbc, &len);
    seti(e, col, "setNumber", sqlite3_column_int(st, 0) + 1);
    sets(e, col, "setName", (const char *)sqlite3_column_text(st, 1));
    seti(e, col, "setType", t);
    sets(e, col, "setTypeDesc", kinds[t]);
    seti(e, col, "setDatatype", jdbc);
    sets(e, col, "setDatatypeDesc", decl);
    seti(e, col, "setLength", len);
    seti(e, col, "setScale", comma ? atoi(comma + 1) : 0);
    seti(e, col, "setPrecision", open ? len : 0);
    add(e, v, col);
  }
  sqlite3_finalize(st);
}

JNIEXPORT jobject JNICALL Java_belretix_oaobj_OaoInstance_JInstColumnListInfo(JNIEnv *e, jobject o,
                                                                              jstring opts, jstring jtabs)
{
  Inst *in = inst(e, o);
  char *tabs = jstr(e, jtabs), buf[NAMELEN], msg[ERRLEN];
  const char *p = tabs;
  jobject v;
  if (!in) {
    free(tabs);
    return fail(e, NULL, "instance not connected");
  }
  v = jnew(e, "java/util/Vector");
  while ((p = item(p, buf))) {
    sqlite3_str *list = sqlite3_str_new(in->db);
    jobject c;
    char *names;
    int reclen, n = tstats(in->db, buf, &reclen, list);
    names = sqlite3_str_finish(list);
    if (!n) {
      sqlite3_free(names);
      free(tabs);
      snprintf(msg, ERRLEN, "no such table: %s", buf);
      return fail(e, in->err, msg);
    }
    c = jnew(e, "belretix/oaobj/OaoOaCols");
    sets(e, c, "setEnvName", in->name);
    sets(e, c, "setDbName", "main");
    sets(e, c, "setTblName", buf);
    sets(e, c, "setCollist", names);
    seti(e, c, "setNumCols", n);
    seti(e, c, "setFetchBufflen", reclen);
    add(e, v, c);
    sqlite3_free(names);
    addcols(e, in->db, buf, "belretix/oaobj/OaoOaBasicCol", v);
  }
  free(tabs);
  return v;
}

/* ---- Cursor ---- */

static Cursor *cursor(JNIEnv *e, jobject o)
{
  int i = handle(e, o);
  return i >= 0 && i < NCUR && curs[i].used ? &curs[i] : NULL;
}

#define DB(c) (insts[(c)->inst].db)

static int sqlfail(Cursor *c)
{
  seterr(c->err, sqlite3_errmsg(DB(c)));
  return -1;
}

/* Runs sql (freed here), a query of ascending distinct rowids of tab, and keeps them as the
   qualified set; returns their count or -1. */
static int qualify(Cursor *c, char *sql, const char *tab)
{
  sqlite3_stmt *st;
  sqlite3_int64 *q = malloc(sizeof *q);
  int n = 0, rc;
  if (sqlite3_prepare_v2(DB(c), sql, -1, &st, NULL) != SQLITE_OK) {
    sqlite3_free(sql);
    free(q);
    return sqlfail(c);
  }
  sqlite3_free(sql);
  while ((rc = sqlite3_step(st)) == SQLITE_ROW) {
    if (!(n & (n - 1)))                /* at 0 and each power of two */
      q = realloc(q, 2 * (n + 1) * sizeof *q);
    q[n++] = sqlite3_column_int64(st, 0);
  }
  sqlite3_finalize(st);
  if (rc != SQLITE_DONE) {
    free(q);
    return sqlfail(c);
  }
  free(c->q);
  c->q = q;
  c->nq = n;
  c->hasq = 1;
  setstr(&c->qtab, tab);
  return n;
}

JNIEXPORT jint JNICALL Java_belretix_oaobj_OaoCursor_JCursorQualifyRows(JNIEnv *e, jobject o, jstring owner,
                                                                        jstring jtabs, jstring jcond,
                                                                        jstring opts)
{
  Cursor *c = cursor(e, o);
  char *tabs = jstr(e, jtabs), *cond = jstr(e, jcond), first[NAMELEN] = "", buf[NAMELEN];
  const char *p = tabs;
  sqlite3_str *s;
  int n = 0;
  if (!c) {
    free(tabs);
    free(cond);
    return -1;
  }
  item(p, first);
  s = sqlite3_str_new(DB(c));
  sqlite3_str_appendf(s, "SELECT DISTINCT \"%w\".rowid FROM ", first);
  while ((p = item(p, buf)))
    sqlite3_str_appendf(s, "%s\"%w\"", n++ ? "," : "", buf);
  if (cond && *cond)
    sqlite3_str_appendf(s, " WHERE %s", cond);
  sqlite3_str_appendall(s, " ORDER BY 1");
  if ((n = qualify(c, sqlite3_str_finish(s), first)) >= 0) {
    setstr(&c->tabs, tabs);
    c->ntab = 0;
    for (p = tabs; (p = item(p, buf)); )
      c->ntab++;
  }
  free(tabs);
  free(cond);
  return n;
}

JNIEXPORT jint JNICALL Java_belretix_oaobj_OaoCursor_JCursorQualifyRowCount(JNIEnv *e, jobject o)
{
  Cursor *c = cursor(e, o);
  return c ? c->nq : -1;
}

static int join(JNIEnv *e, jobject o, jstring jfrom, jstring jto, jstring jw1, jstring jw2)
{
  Cursor *c = cursor(e, o);
  char *from = jstr(e, jfrom), *to = jstr(e, jto), *w1 = jstr(e, jw1), *w2 = jstr(e, jw2);
  int n = -1;
  if (c && from && to && w1 && w2) {
    n = qualify(c, sqlite3_mprintf("SELECT DISTINCT t.rowid FROM \"%w\" t, \"%w\" f WHERE "
                                   "oao_qualified(%d, %Q, f.rowid) AND t.\"%w\" = f.\"%w\" ORDER BY 1",
                                   to, from, (int)(c - curs), from, w2, w1), to);
    if (n >= 0) {
      setstr(&c->tabs, to);
      c->ntab = 1;
    }
  }
  free(from);
  free(to);
  free(w1);
  free(w2);
  return n;
}

JNIEXPORT jint JNICALL Java_belretix_oaobj_OaoCursor_JCursorJoinTables__Ljava_lang_String_2Ljava_lang_String_2Ljava_lang_String_2Ljava_lang_String_2(
  JNIEnv *e, jobject o, jstring from, jstring to, jstring w1, jstring w2)
{
  return join(e, o, from, to, w1, w2);
}

JNIEXPORT jint JNICALL Java_belretix_oaobj_OaoCursor_JCursorJoinTables__Ljava_lang_String_2Ljava_lang_String_2Ljava_lang_String_2Ljava_lang_String_2Ljava_lang_String_2(
  JNIEnv *e, jobject o, jstring from, jstring to, jstring w1, jstring w2, jstring opts)
{
  return join(e, o, from, to, w1, w2);
}

/* Makes st the select list, its rows read from the start. */
static void setselect(Cursor *c, sqlite3_stmt *st, int hidden)
{
  clearrows(c);
  sqlite3_finalize(c->st);
  c->st = st;
  c->hidden = hidden;
  c->ncol = sqlite3_column_count(st) - hidden;
  c->done = 0;
}

JNIEXPORT jint JNICALL Java_belretix_oaobj_OaoCursor_JCursorSelectColumns(JNIEnv *e, jobject o, jstring jcols,
                                                                          jstring jinto, jstring jfrom,
                                                                          jstring opts)
{
  Cursor *c = cursor(e, o);
  char *cols = jstr(e, jcols), *into = jstr(e, jinto), *from = jstr(e, jfrom), *sql;
  char buf[NAMELEN], alias[NAMELEN];
  const char *p = cols, *a = into;
  sqlite3_stmt *st;
  sqlite3_str *s;
  int rc = -1;
  if (c && from) {
    s = sqlite3_str_new(DB(c));
    sqlite3_str_appendall(s, "SELECT rowid");
    while ((p = item(p, buf))) {
      sqlite3_str_appendf(s, ",\"%w\"", buf);
      if ((a = item(a, alias)))
        sqlite3_str_appendf(s, " AS \"%w\"", alias);
    }
    sqlite3_str_appendf(s, " FROM \"%w\" WHERE oao_qualified(%d, %Q, rowid) ORDER BY rowid",
                        from, (int)(c - curs), from);
    sql = sqlite3_str_finish(s);
    if (sqlite3_prepare_v2(DB(c), sql, -1, &st, NULL) != SQLITE_OK)
      sqlfail(c);
    else {
      setselect(c, st, 1);
      setstr(&c->from, from);
      setstr(&c->tabs, from);
      c->ntab = 1;
      rc = 0;
    }
    sqlite3_free(sql);
  }
  free(cols);
  free(into);
  free(from);
  return rc;
}

JNIEXPORT jint JNICALL Java_belretix_oaobj_OaoCursor_JCursorFetchRows(JNIEnv *e, jobject o, jint n, jstring opts)
{
  Cursor *c = cursor(e, o);
  int rc, i;
  if (!c)
    return -1;
  if (!c->st) {
    seterr(c->err, "no select list");
    return -1;
  }
  clearrows(c);
  while (c->nrow < n && !c->done) {
    rc = sqlite3_step(c->st);
    if (rc == SQLITE_DONE)
      c->done = 1;
    else if (rc != SQLITE_ROW)
      return sqlfail(c);
    else {
      int r = c->nrow++;
      if (!(r & (r - 1))) {            /* at 0 and each power of two */
        c->rid = realloc(c->rid, 2 * (r + 1) * sizeof *c->rid);
        c->val = realloc(c->val, 2 * (r + 1) * c->ncol * sizeof *c->val);
        c->typ = realloc(c->typ, 2 * (r + 1) * c->ncol * sizeof *c->typ);
      }
      c->rid[r] = c->hidden ? sqlite3_column_int64(c->st, 0) : 0;
      for (i = 0; i < c->ncol; i++) {
        const char *t = (const char *)sqlite3_column_text(c->st, i + c->hidden);
        c->typ[r * c->ncol + i] = sqlite3_column_type(c->st, i + c->hidden);
        c->val[r * c->ncol + i] = t ? strdup(t) : NULL;
      }
    }
  }
  return c->nrow;
}

JNIEXPORT jint JNICALL Java_belretix_oaobj_OaoCursor_JCursorFetchRowCount(JNIEnv *e, jobject o)
{
  Cursor *c = cursor(e, o);
  return c ? c->nrow : -1;
}

static jobject columns(JNIEnv *e, jobject o, int idx)
{
  Cursor *c = cursor(e, o);
  char buf[NAMELEN], msg[ERRLEN];
  const char *p;
  jobject v;
  int i;
  if (!c)
    return fail(e, NULL, "cursor not open");
  for (i = 0, p = c->tabs; (p = item(p, buf)) && i < idx; i++)
    ;
  if (!p || idx < 0) {
    snprintf(msg, ERRLEN, "no table %d on this cursor", idx);
    return fail(e, c->err, msg);
  }
  v = jnew(e, "java/util/Vector");
  addcols(e, DB(c), buf, "belretix/oaobj/OaoOaCol", v);
  return v;
}

JNIEXPORT jobject JNICALL Java_belretix_oaobj_OaoCursor_JCursorGetColumns__Ljava_lang_String_2(
  JNIEnv *e, jobject o, jstring owner)
{
  return columns(e, o, 0);
}

JNIEXPORT jobject JNICALL Java_belretix_oaobj_OaoCursor_JCursorGetColumns__Ljava_lang_String_2I(
  JNIEnv *e, jobject o, jstring owner, jint idx)
{
  return columns(e, o, idx);
}

JNIEXPORT jobject JNICALL Java_belretix_oaobj_OaoCursor_JCursorGetCursorInfo(JNIEnv *e, jobject o, jstring opts)
{
  Cursor *c = cursor(e, o);
  int info[32] = { 0 }, i;
  jclass k;
  jmethodID of;
  jobject v;
  if (!c)
    return fail(e, NULL, "cursor not open");
  info[0] = c->inst;                   /* CURSOR_INSTANCE */
  info[7] = c->nq;                     /* CURSOR_MOST_RECENT_COUNT */
  info[8] = c->hasq;                   /* CURSOR_COUNT_UP_TO_DATE */
  info[9] = c->st ? 2 : c->hasq;       /* CURSOR_CURSOR_STATE: 0 idle, 1 qualified, 2 selected */
  info[26] = c->nq;                    /* CURSOR_EXPECTED_COUNT */
  info[27] = c->hasq;                  /* CURSOR_COUNT_IS_RELIABLE */
  info[30] = c->ntab > 1;              /* CURSOR_MULTIPLE_TABLES */
  v = jnew(e, "java/util/Vector");
  k = (*e)->FindClass(e, "java/lang/Integer");
  of = (*e)->GetStaticMethodID(e, k, "valueOf", "(I)Ljava/lang/Integer;");
  for (i = 0; i < 32; i++)
    add(e, v, (*e)->CallStaticObjectMethod(e, k, of, info[i]));
  (*e)->DeleteLocalRef(e, k);
  return v;
}

JNIEXPORT jint JNICALL Java_belretix_oaobj_OaoCursor_JCursorExecSQL(JNIEnv *e, jobject o, jstring jsql, jstring opts)
{
  Cursor *c = cursor(e, o);
  char *sql = jstr(e, jsql);
  const char *p = sql;
  sqlite3_stmt *st;
  int n = 0, rows, rc, total;
  if (!c || !sql) {
    free(sql);
    return -1;
  }
  /* Each statement in turn: a SELECT's row count, or the rows changed added up. */
  while (*p && n >= 0) {
    if (sqlite3_prepare_v2(DB(c), p, -1, &st, &p) != SQLITE_OK) {
      n = sqlfail(c);
      break;
    }
    if (!st)
      continue;
    total = sqlite3_total_changes(DB(c));
    for (rows = 0; (rc = sqlite3_step(st)) == SQLITE_ROW; rows++)
      ;
    if (rc != SQLITE_DONE) {
      n = sqlfail(c);
      sqlite3_finalize(st);
    } else if (sqlite3_column_count(st)) {
      n = rows;
      sqlite3_reset(st);
      setselect(c, st, 0);
      setstr(&c->from, NULL);
    } else {
      n += sqlite3_total_changes(DB(c)) != total ? sqlite3_changes(DB(c)) : 0;
      sqlite3_finalize(st);
    }
  }
  free(sql);
  return n;
}

JNIEXPORT jstring JNICALL Java_belretix_oaobj_OaoCursor_JCursorGetErrorMsg(JNIEnv *e, jobject o)
{
  Cursor *c = cursor(e, o);
  return (*e)->NewStringUTF(e, c ? c->err : "");
}

JNIEXPORT void JNICALL Java_belretix_oaobj_OaoCursor_JCursorMoveFirst(JNIEnv *e, jobject o)
{
  Cursor *c = cursor(e, o);
  if (c)
    c->cur = 0;
}

JNIEXPORT void JNICALL Java_belretix_oaobj_OaoCursor_JCursorMoveLast(JNIEnv *e, jobject o)
{
  Cursor *c = cursor(e, o);
  if (c && c->nrow)
    c->cur = c->nrow - 1;
}

static int move(JNIEnv *e, jobject o, int by)
{
  Cursor *c = cursor(e, o);
  if (!c || c->cur + by < 0 || c->cur + by >= c->nrow)
    return -1;
  c->cur += by;
  return 0;
}

JNIEXPORT jint JNICALL Java_belretix_oaobj_OaoCursor_JCursorMoveNext__(JNIEnv *e, jobject o)
{
  return move(e, o, 1);
}

JNIEXPORT jint JNICALL Java_belretix_oaobj_OaoCursor_JCursorMoveNext__I(JNIEnv *e, jobject o, jint n)
{
  return move(e, o, n);
}

JNIEXPORT jint JNICALL Java_belretix_oaobj_OaoCursor_JCursorMovePrevious__(JNIEnv *e, jobject o)
{
  return move(e, o, -1);
}

JNIEXPORT jint JNICALL Java_belretix_oaobj_OaoCursor_JCursorMovePrevious__I(JNIEnv *e, jobject o, jint n)
{
  return move(e, o, -n);
}

/* Type of the i-th selected column, from its declared type or else the current row's value. */
static int coltype(Cursor *c, int i, int *jdbc, int *len)
{
  int v = c->cur < c->nrow ? c->typ[c->cur * c->ncol + i] : SQLITE_NULL;
  return ctype(sqlite3_column_decltype(c->st, i + c->hidden), v, jdbc, len);
}

JNIEXPORT jobject JNICALL Java_belretix_oaobj_OaoCursor_JCursorDescribeColumns(JNIEnv *e, jobject o)
{
  Cursor *c = cursor(e, o);
  jobject v;
  int i, jdbc, len;
  if (!c)
    return fail(e, NULL, "cursor not open");
  v = jnew(e, "java/util/Vector");
  for (i = 0; i < c->ncol; i++) {
    jobject d = jnew(e, "belretix/oaobj/OaoSelectList");
    const char *name = sqlite3_column_origin_name(c->st, i + c->hidden);
    const char *data = c->cur < c->nrow ? c->val[c->cur * c->ncol + i] : NULL;
    coltype(c, i, &jdbc, &len);
    sets(e, d, "setSelectItem", name ? name : sqlite3_column_name(c->st, i + c->hidden));
    sets(e, d, "setAlias", sqlite3_column_name(c->st, i + c->hidden));
    seti(e, d, "setDatatype", jdbc);
    seti(e, d, "setLength", len);
    sets(e, d, "setData", data);
    sets(e, d, "setNullIndicator", data ? "0" : "-1");
    add(e, v, d);
  }
  return v;
}

JNIEXPORT jint JNICALL Java_belretix_oaobj_OaoCursor_JCursorColumnCount(JNIEnv *e, jobject o)
{
  Cursor *c = cursor(e, o);
  return c ? c->ncol : -1;
}

JNIEXPORT jobject JNICALL Java_belretix_oaobj_OaoCursor_JCursorGetMetaData(JNIEnv *e, jobject o)
{
  Cursor *c = cursor(e, o);
  jobject v;
  int i, jdbc, len, notnull, pk;
  if (!c)
    return fail(e, NULL, "cursor not open");
  v = jnew(e, "java/util/Vector");
  for (i = 0; i < c->ncol; i++) {
    jobject m = jnew(e, "belretix/oaobj/OaoMetaData");
    const char *tab = sqlite3_column_table_name(c->st, i + c->hidden);
    const char *field = sqlite3_column_origin_name(c->st, i + c->hidden);
    notnull = pk = 0;
    if (tab)
      sqlite3_table_column_metadata(DB(c), sqlite3_column_database_name(c->st, i + c->hidden), tab,
                                    field, NULL, NULL, &notnull, &pk, NULL);
    sets(e, m, "setTableName", tab);
    sets(e, m, "setFieldName", field ? field : sqlite3_column_name(c->st, i + c->hidden));
    seti(e, m, "setFieldType", coltype(c, i, &jdbc, &len));
    seti(e, m, "setJdbcFieldType", jdbc);
    seti(e, m, "setFieldLength", len);
    seti(e, m, "setJdbcFieldLength", len);
    setz(e, m, "setFieldNonNull", notnull);
    setz(e, m, "setFieldKey", pk);
    add(e, v, m);
  }
  return v;
}

/* The rowid of the current fetched row (ordinal 0) or of the ordinal-th one (from 1), NULL when
   there is none, the cursor's error saying why. */
static const sqlite3_int64 *rowof(Cursor *c, int ordinal)
{
  int r = ordinal ? ordinal - 1 : c->cur;
  if (!c->from)
    seterr(c->err, "no table for the fetched rows");
  else if (r < 0 || r >= c->nrow)
    seterr(c->err, "no such fetched row");
  else
    return &c->rid[r];
  return NULL;
}

static int delrow(JNIEnv *e, jobject o, int ordinal)
{
  Cursor *c = cursor(e, o);
  const sqlite3_int64 *r = c ? rowof(c, ordinal) : NULL;
  if (!r)
    return -1;
  return change(e, DB(c), c->err, sqlite3_mprintf("DELETE FROM \"%w\" WHERE rowid = ?", c->from),
                NULL, 0, 1, r);
}

JNIEXPORT jint JNICALL Java_belretix_oaobj_OaoCursor_JCursorDeleteRow__(JNIEnv *e, jobject o)
{
  return delrow(e, o, 0);
}

JNIEXPORT jint JNICALL Java_belretix_oaobj_OaoCursor_JCursorDeleteRow__I(JNIEnv *e, jobject o, jint n)
{
  return delrow(e, o, n);
}

JNIEXPORT jint JNICALL Java_belretix_oaobj_OaoCursor_JCursorDeleteRow__Ljava_lang_String_2(JNIEnv *e, jobject o,
                                                                                          jstring opts)
{
  return delrow(e, o, 0);
}

JNIEXPORT jint JNICALL Java_belretix_oaobj_OaoCursor_JCursorDeleteRow__ILjava_lang_String_2(JNIEnv *e, jobject o,
                                                                                           jint n, jstring opts)
{
  return delrow(e, o, n);
}

static int update(JNIEnv *e, jobject o, jobject pairs, int ordinal)
{
  Cursor *c = cursor(e, o);
  const sqlite3_int64 *r = c ? rowof(c, ordinal) : NULL;
  sqlite3_str *s;
  int i, n = vsize(e, pairs);
  if (!r)
    return -1;
  s = sqlite3_str_new(DB(c));
  sqlite3_str_appendf(s, "UPDATE \"%w\" SET ", c->from);
  for (i = 0; i < n; i += 2) {
    char *col = vstr(e, pairs, i);
    sqlite3_str_appendf(s, "%s\"%w\" = ?", i ? "," : "", col ? col : "");
    free(col);
  }
  sqlite3_str_appendall(s, " WHERE rowid = ?");
  return change(e, DB(c), c->err, sqlite3_str_finish(s), pairs, 1, 2, r);
}

JNIEXPORT jint JNICALL Java_belretix_oaobj_OaoCursor_JCursorUpdateRow__Ljava_lang_String_2Ljava_util_Vector_2(
  JNIEnv *e, jobject o, jstring opts, jobject pairs)
{
  return update(e, o, pairs, 0);
}

JNIEXPORT jint JNICALL Java_belretix_oaobj_OaoCursor_JCursorUpdateRow__Ljava_lang_String_2Ljava_util_Vector_2I(
  JNIEnv *e, jobject o, jstring opts, jobject pairs, jint n)
{
  return update(e, o, pairs, n);
}

JNIEXPORT jint JNICALL Java_belretix_oaobj_OaoCursor_JCursorUpdateRow__Ljava_lang_String_2Ljava_util_Vector_2Ljava_lang_String_2(
  JNIEnv *e, jobject o, jstring opts, jobject pairs, jstring opts2)
{
  return update(e, o, pairs, 0);
}

JNIEXPORT jint JNICALL Java_belretix_oaobj_OaoCursor_JCursorUpdateRow__Ljava_lang_String_2Ljava_util_Vector_2ILjava_lang_String_2(
  JNIEnv *e, jobject o, jstring opts, jobject pairs, jint n, jstring opts2)
{
  return update(e, o, pairs, n);
}

static int delwhere(JNIEnv *e, jobject o, jstring jtab, jstring jwhere)
{
  Cursor *c = cursor(e, o);
  char *tab = jstr(e, jtab), *where = jstr(e, jwhere);
  int n = -1;
  if (c && tab)
    n = change(e, DB(c), c->err, sqlite3_mprintf("DELETE FROM \"%w\"%s%s", tab,
               where && *where ? " WHERE " : "", where && *where ? where : ""), NULL, 0, 1, NULL);
  free(tab);
  free(where);
  return n;
}

JNIEXPORT jint JNICALL Java_belretix_oaobj_OaoCursor_JCursorDeleteWhere__Ljava_lang_String_2Ljava_lang_String_2(
  JNIEnv *e, jobject o, jstring opts, jstring tab)
{
  return delwhere(e, o, tab, NULL);
}

JNIEXPORT jint JNICALL Java_belretix_oaobj_OaoCursor_JCursorDeleteWhere__Ljava_lang_String_2Ljava_lang_String_2Ljava_lang_String_2(
  JNIEnv *e, jobject o, jstring opts, jstring tab, jstring where)
{
  return delwhere(e, o, tab, where);
}

static int export(JNIEnv *e, jobject o, jstring jsrc, jstring jdest)
{
  Cursor *c = cursor(e, o);
  char *src = jstr(e, jsrc), *dest = jstr(e, jdest), *sql;
  sqlite3_stmt *st = NULL;
  FILE *f = NULL;
  int n = -1, i, rc;
  if (!c || !src || !dest)
    goto out;
  sql = sqlite3_mprintf("SELECT * FROM \"%w\" WHERE oao_qualified(%d, %Q, rowid) ORDER BY rowid",
                        src, (int)(c - curs), src);
  rc = sqlite3_prepare_v2(DB(c), sql, -1, &st, NULL);
  sqlite3_free(sql);
  if (rc != SQLITE_OK) {
    sqlfail(c);
    goto out;
  }
  if (!(f = fopen(dest, "w"))) {
    snprintf(c->err, ERRLEN, "%s: %s", dest, strerror(errno));
    goto out;
  }
  for (n = 0; (rc = sqlite3_step(st)) == SQLITE_ROW; n++)
    for (i = 0; i < sqlite3_column_count(st); i++) {
      const char *t = (const char *)sqlite3_column_text(st, i);
      fprintf(f, "%s%s", t ? t : "", i + 1 < sqlite3_column_count(st) ? "," : "\n");
    }
  if (rc != SQLITE_DONE)
    n = sqlfail(c);
  if (fclose(f) && n >= 0) {
    snprintf(c->err, ERRLEN, "%s: %s", dest, strerror(errno));
    n = -1;
  }
out:
  sqlite3_finalize(st);
  free(src);
  free(dest);
  return n;
}

JNIEXPORT jint JNICALL Java_belretix_oaobj_OaoCursor_JCursorExportFile__Ljava_lang_String_2Ljava_lang_String_2(
  JNIEnv *e, jobject o, jstring src, jstring dest)
{
  return export(e, o, src, dest);
}

JNIEXPORT jint JNICALL Java_belretix_oaobj_OaoCursor_JCursorExportFile__Ljava_lang_String_2Ljava_lang_String_2Ljava_lang_String_2(
  JNIEnv *e, jobject o, jstring src, jstring dest, jstring opts)
{
  return export(e, o, src, dest);
}

JNIEXPORT void JNICALL Java_belretix_oaobj_OaoCursor_JCursorSetOwner(JNIEnv *e, jobject o, jstring owner)
{
  Cursor *c = cursor(e, o);
  char *s = jstr(e, owner);
  if (c)
    setstr(&c->owner, s);
  free(s);
}

JNIEXPORT jint JNICALL Java_belretix_oaobj_OaoCursor_JCursorCloseCursor(JNIEnv *e, jobject o, jstring opts)
{
  Cursor *c = cursor(e, o);
  if (!c)
    return -1;
  freecursor(c);
  return 0;
}
