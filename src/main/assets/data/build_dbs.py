#!/usr/bin/env python3
"""Builds the asset databases the app opens from the source text beside this script.

  city.csv           -> ../city.db                   table city (CityDbMgr)
  trade.csv          -> ../tradev1.0.20150827.db     table trade (TradeDbMgr, TradeDbDownload)
  phone_segments.csv -> ../callHomeDB.db             table mob_location (PhoneHomeMgr)

city.csv: one row per province (grade 1, id = 2-digit GB/T 2260 code), prefecture-level city
(grade 2, 4 digits), district/county (grade 3, 6 digits) and street/town (grade 4, 8 digits: the
district code and a running number, as the app splits area ids into 2-digit groups); treecode is
the id in 2-digit groups joined by '-'; sequence is the first letter of the pinyin (the letter bar
groups cities by it); flourishing = 1 marks a hot city.
phone_segments.csv: a prefix of 5 to 7 digits and its region; a shorter prefix stands for every
7-digit number segment it starts (the app looks a number up by its first 7 digits).

Each database also gets android_metadata (locale zh_CN), as Android's SQLite keeps it.
Run: python3 src/main/assets/data/build_dbs.py
"""
import csv
import os
import sqlite3

HERE = os.path.dirname(os.path.abspath(__file__))
ASSETS = os.path.dirname(HERE)


def read(name):
    with open(os.path.join(HERE, name), encoding="utf-8", newline="") as f:
        return list(csv.DictReader(f))


def new_db(name):
    path = os.path.join(ASSETS, name)
    if os.path.exists(path):
        os.remove(path)
    db = sqlite3.connect(path)
    db.execute("CREATE TABLE android_metadata (locale TEXT)")
    db.execute("INSERT INTO android_metadata VALUES (?)", ("zh_CN",))
    return db


def build_city():
    db = new_db("city.db")
    db.execute("CREATE TABLE city (id INTEGER PRIMARY KEY, name TEXT, code TEXT, treecode TEXT,"
               " parent_id INTEGER, sequence TEXT, grade INTEGER, flourishing INTEGER,"
               " pinyin TEXT, shortpy TEXT)")
    db.execute("CREATE INDEX city_parent ON city (parent_id)")
    cols = ["id", "name", "code", "treecode", "parent_id", "sequence", "grade", "flourishing", "pinyin", "shortpy"]
    db.executemany("INSERT INTO city VALUES (?,?,?,?,?,?,?,?,?,?)",
                   [[r[c] for c in cols] for r in read("city.csv")])
    db.commit()
    db.execute("VACUUM")
    db.close()


def build_trade():
    db = new_db("tradev1.0.20150827.db")
    db.execute("CREATE TABLE trade (_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER, name TEXT,"
               " parent_id INTEGER, state TEXT, createtime TEXT, updatetime TEXT, updateway INTEGER,"
               " sort TEXT, producttype INTEGER, treecode TEXT, img TEXT)")
    cols = ["id", "name", "parent_id", "state", "createtime", "updatetime", "updateway", "sort", "producttype",
            "treecode", "img"]
    db.executemany("INSERT INTO trade (" + ",".join(cols) + ") VALUES (?,?,?,?,?,?,?,?,?,?,?)",
                   [[r[c] for c in cols] for r in read("trade.csv")])
    db.commit()
    db.execute("VACUUM")
    db.close()


def build_phone_home():
    db = new_db("callHomeDB.db")
    db.execute("CREATE TABLE mob_location (_id INTEGER PRIMARY KEY, location TEXT)")
    rows = {}
    for r in read("phone_segments.csv"):
        prefix = r["prefix"]
        width = 7 - len(prefix)
        for n in range(10 ** width):
            rows[int(prefix + (str(n).zfill(width) if width else ""))] = r["location"]
    db.executemany("INSERT INTO mob_location VALUES (?,?)", sorted(rows.items()))
    db.commit()
    db.execute("VACUUM")
    db.close()


if __name__ == "__main__":
    build_city()
    build_trade()
    build_phone_home()
