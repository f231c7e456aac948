#!/usr/bin/env python3
"""Stand-in server written for this project: it replaces the app's own server (/jdwl/api) and the two
outside services it used (weather, violation query), and serves placeholder images. Standard library only.
State lives in memory, seeded from data.json next to this file. Usage: python3 stubs/server.py [port]"""
import json, os, random, secrets, struct, sys, threading, zlib
from datetime import date, datetime, timedelta
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

PORT = int(sys.argv[1]) if len(sys.argv) > 1 else 6367
NOW = datetime.now()
TODAY = NOW.date()
LOCK = threading.Lock()
S = json.load(open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "data.json"), encoding="utf-8"))


def img(name):
    return "http://127.0.0.1:%d/images/%s.png" % (PORT, name)


def ymd(d):
    return d.strftime("%Y-%m-%d")


def parse_date(s):
    try:
        y, m, d = (int(x) for x in s.split(" ")[0].split("-"))
        return date(y, m, d)
    except (AttributeError, ValueError):
        return None


def money(x):
    return "%.2f" % x


def seed():
    S["vehicle_types"] = [{"type_id": str(i + 1), "type_name": n} for i, n in enumerate(S["vehicle_types"])]
    S["vehicles"] = [dict(v, vehicle_id=str(i + 1)) for i, v in enumerate(S["vehicles"])]
    S["records"] = []
    for i, c in enumerate(S["cards"]):
        c["card_id"] = str(i + 1)
        for ago, hm, amount, detail in c.pop("records"):
            d = TODAY - timedelta(days=ago)
            S["records"].append({"id": str(len(S["records"]) + 1), "card": c["card_number"], "date": d,
                                 "time": "%s %s:00" % (ymd(d), hm), "amount": amount, "detail": detail,
                                 "state": "2" if ago >= 2 else "1", "settled": ymd(d + timedelta(days=1)) if ago >= 2 else ""})
    for i, p in enumerate(S["places"]):
        p["place_id"] = str(i + 1)
    for i, u in enumerate(S["units"]):
        u["cid"] = str(i + 1)
    for i, a in enumerate(S["activities"]):
        a["activity_id"] = str(i + 1)
        a["date"] = "%s %s" % (ymd(TODAY + timedelta(days=a.pop("in_days"))), a.pop("time"))
    apps = S.pop("applications")
    S["applications"] = {}
    for a in apps:
        made = TODAY - timedelta(days=a.pop("days_ago"))
        a["collection_time"] = ymd(made + timedelta(days=a.pop("collection_in_days")))
        new_application(a, made)
    bookings = S.pop("appointments")
    S["appointments"] = []
    for b in bookings:
        b["date"] = ymd(TODAY - timedelta(days=b.pop("days_ago")))
        new_booking(b)
    for i, r in enumerate(S["roads"]):
        r["time"] = (NOW - timedelta(minutes=r.pop("minutes_ago"))).strftime("%Y-%m-%d %H:%M")
    S.update(checks={}, codes={}, insurances=[], fuel_cards=[], next_uid=max(int(u["uid"]) for u in S["users"]) + 1)


def new_application(a, made):
    a["card_id"] = "A%d" % (len(S["applications"]) + 1)
    a["order_number"] = "LT%s%04d" % (made.strftime("%Y%m%d"), len(S["applications"]) + 1)
    S["applications"][a["card_id"]] = a
    return a


def new_booking(b):
    b["order_number"] = "YY%s%04d" % (b["date"].replace("-", ""), len(S["appointments"]) + 1)
    b["reservation_number"] = str(sum(1 for x in S["appointments"] if x["cid"] == b["cid"] and x["date"] == b["date"]) + 1)
    S["appointments"].append(b)
    return b


def ok(data):
    return {"code": 200, "data": data}


def err(msg, code=400):
    return {"code": code, "data": msg}


def missing(p, *keys):
    return any(not p.get(k) for k in keys)


def user_by_phone(phone):
    return next((u for u in S["users"] if u["phone"] == phone and u.get("password") is not None), None)


def card(number):
    return next((c for c in S["cards"] if c["card_number"] == number), None)


def type_name(tid):
    return next((t["type_name"] for t in S["vehicle_types"] if t["type_id"] == tid), "")


def unit(cid):
    return next((u for u in S["units"] if u["cid"] == cid), None)


def pass_row(r):
    return {"debitmoney": money(r["amount"]), "debittype": r["state"], "settlementdate": r["settled"],
            "detail": r["detail"], "consumptiondate": r["time"]}


# ---- users and codes

def not_login(p):
    uid = str(S["next_uid"])
    S["next_uid"] += 1
    v = dict(S["visitor"], uid=uid, phone="170%08d" % int(uid), password=None)
    S["users"].append(v)
    return {"code": 200, "uid": uid, "user_portrait": img(v["portrait"]), "phone": v["phone"],
            "address": v["address"], "not_login": "true", "user_name": v["user_name"]}


def login(p):
    u = user_by_phone(p.get("login"))
    if not u or u["password"] != p.get("password"):
        return err("用户名或密码错误")
    return ok({"uid": u["uid"], "user_name": u["user_name"], "user_portrait": img(u["portrait"]),
               "phone": u["phone"], "address": u["address"]})


def register(p):
    if missing(p, "login", "password"):
        return {"code": 400, "uid": 0, "data": "手机号和密码不能为空"}
    if user_by_phone(p["login"]):
        return {"code": 300, "uid": 0, "data": "用户已注册"}
    uid = S["next_uid"]
    S["next_uid"] += 1
    S["users"].append({"uid": str(uid), "phone": p["login"], "password": p["password"],
                       "user_name": "用户" + p["login"][-4:], "address": "", "portrait": "portrait"})
    return {"code": 200, "uid": uid, "data": "注册成功"}


def change_pwd(p):
    u = user_by_phone(p.get("login"))
    if not u:
        return err("该用户不存在")
    if missing(p, "password"):
        return err("密码不能为空")
    u["password"] = p["password"]
    return ok("密码修改成功")


def send_code(p):
    phone, kind = p.get("phone") or "", p.get("type")
    if len(phone) != 11 or not phone.isdigit():
        return err({"error": "手机号码有误"})
    if kind == "register" and user_by_phone(phone):
        return err({"error": "该手机号已注册"})
    if kind == "changePwd" and not user_by_phone(phone):
        return err({"error": "该手机号未注册"})
    if kind not in ("register", "changePwd"):
        return err({"error": "未知的验证码类型"})
    return ok({"verificationCode": new_code(phone)})


def new_code(phone):
    S["codes"][phone] = "%06d" % random.randint(0, 999999)
    return S["codes"][phone]


def get_check(p):
    if missing(p, "check"):
        return err("缺少手机号")
    S["checks"][p["check"]] = secrets.token_hex(8)
    return ok({"check": S["checks"][p["check"]]})


# ---- 鲁通卡 cards and pass records

def lutong_list(p):
    this = date.today().replace(day=1)
    last = (this - timedelta(days=1)).replace(day=1)
    out = []
    for c in S["cards"]:
        if c["uid"] != p.get("uid"):
            continue
        rs = [r for r in S["records"] if r["card"] == c["card_number"]]
        now_rs = [r["amount"] for r in rs if r["date"] >= this]
        last_rs = [r["amount"] for r in rs if last <= r["date"] < this]
        out.append({"vehicle_information": "%s %s" % (c["plate_number"], type_name(c["type_id"])),
                    "card_number": c["card_number"], "pass_times": str(len(now_rs)), "spending_amount": money(sum(now_rs)),
                    "last_pass_times": str(len(last_rs)), "last_spending_amount": money(sum(last_rs))})
    return ok(out)


def recent_day_record(p):
    c = card(p.get("card_number"))
    if not c:
        return err("卡号不存在")
    if p.get("flag") not in ("0", "1", "2"):
        return err("查询类型有误")
    since = date.today() - timedelta(days=(3, 7, 30)[int(p["flag"])] - 1)
    rs = [r for r in S["records"] if r["card"] == c["card_number"] and r["date"] >= since]
    days = []
    for d in sorted({r["date"] for r in rs}, reverse=True):
        day = [r for r in rs if r["date"] == d]
        unpaid = sum(1 for r in day if r["state"] == "1")
        days.append({"date": ymd(d), "record_times": str(len(day)), "record_amount": money(sum(r["amount"] for r in day)),
                     "remark": "未扣款%d笔" % unpaid if unpaid else "已扣款"})
    return ok({"card_number": c["card_number"], "spending_amount": money(sum(r["amount"] for r in rs)),
               "pass_times": str(len(rs)), "data_record": days})


def records_in_range(p):
    c = card(p.get("card_number"))
    start, end = parse_date(p.get("startdate")), parse_date(p.get("enddate"))
    if not c:
        return None, err("卡号不存在")
    if not start or not end:
        return None, err("请选择起止日期")
    if start > end:
        return None, err("开始日期不能晚于结束日期")
    return [r for r in S["records"] if r["card"] == c["card_number"] and start <= r["date"] <= end], None


def bill_list(p):
    rs, e = records_in_range(p)
    if e:
        return e
    months = {}
    for r in sorted(rs, key=lambda r: r["time"]):
        months.setdefault(r["date"].strftime("%Y-%m"), []).append(r)
    return ok([{"pass_date": m, "pass_times": str(len(ms)), "spending_amount": money(sum(r["amount"] for r in ms)),
                "pass_ids": ",".join(r["id"] for r in ms)} for m, ms in months.items()])


def pass_recording(p):
    rs, e = records_in_range(p)
    return e or ok([pass_row(r) for r in sorted(rs, key=lambda r: r["time"])])


def bill_msg(p):
    ids = [i for i in (p.get("pass_ids") or "").split(",") if i]
    rs = sorted((r for r in S["records"] if r["id"] in ids), key=lambda r: r["time"])
    return ok([pass_row(r) for r in rs]) if rs else err("没有找到通行记录")


def card_list(p):
    return ok([{"card_id": c["card_id"], "card_number": c["card_number"]} for c in S["cards"] if c["uid"] == p.get("uid")])


def chek_binding_card(p):
    c = card(p.get("card_number"))
    if not c or c["plate_number"] != p.get("plate_number"):
        return err("鲁通卡与车牌不匹配或鲁通卡不存在")
    return ok("验证成功")


def chek_card(p):
    phone = p.get("phone") or ""
    if len(phone) != 11 or not phone.isdigit():
        return err("手机号码有误")
    if not card(p.get("card_number")) and p.get("card_number") not in S["applications"]:
        return err("卡号不存在")
    return ok({"verificationCode": new_code(phone)})


def binding_card(p):
    c = card(p.get("card_number"))
    if not c:
        return err("鲁通卡不存在")
    if missing(p, "uid"):
        return err("请先登录")
    c["uid"] = p["uid"]
    return ok("绑定成功")


# ---- card applications

def upload_vehicle(p):
    if missing(p, "plate_number"):
        return err("车牌号不能为空")
    if any(c["plate_number"] == p["plate_number"] for c in S["cards"]):
        return err("该车辆已办理鲁通卡", 300)
    keys = ("uid", "validity_period", "type_id", "plate_number", "plate_color", "identification_number",
            "driving_front", "driving_opposite")
    a = new_application({k: p.get(k) for k in keys}, date.today())
    return ok({"card_id": a["card_id"], "order_number": a["order_number"]})


def upload_to_application(*keys):
    def handler(p):
        a = S["applications"].get(p.get("card_id"))
        if not a:
            return err("申请不存在，请重新填写车辆信息")
        a.update({k: p.get(k) for k in keys})
        return ok("上传成功")
    return handler


def upload_place(p):
    if p.get("card_id") not in S["applications"]:
        return err("申请不存在，请重新填写车辆信息")
    if not next((x for x in S["places"] if x["place_id"] == p.get("place_id")), None):
        return err("请选择领取地点")
    if not parse_date(p.get("collection_time")):
        return err("请选择领取时间")
    return upload_to_application("place_id", "collection_time")(p)


def my_news(p):
    places = {x["place_id"]: x["name"] for x in S["places"]}
    return ok([{"type": 1, "title": "鲁通卡申请", "order_number": a["order_number"], "plate_number": a.get("plate_number") or "",
                "name": a.get("name") or "", "bank_card_number": a.get("bank_card_number") or "",
                "collection_time": a.get("collection_time") or "", "collection_place": places.get(a.get("place_id"), "")}
               for a in S["applications"].values() if a.get("uid") == p.get("uid")])


# ---- appointments

def appointment_msg(p):
    u = unit(p.get("cid"))
    return ok({k: u[k] for k in ("cid", "name", "detail", "ability")}) if u else err("检测站不存在")


def appointment_situation(p):
    if not unit(p.get("cid")):
        return err("检测站不存在")
    bs = [b for b in S["appointments"] if b["cid"] == p["cid"]]
    return ok({"nowpersonnum": str(sum(1 for b in bs if b["date"] == ymd(date.today()))), "allpersonnum": str(len(bs))})


def add_appointment(p):
    keys = ("uid", "cid", "plate_number", "phone", "name", "identification_number", "date")
    if missing(p, *keys) or not parse_date(p["date"]):
        return err("请填写完整的预约信息")
    if not unit(p["cid"]):
        return err("检测站不存在")
    b = {k: p[k] for k in keys}
    b.update(date=ymd(parse_date(p["date"])), cartype=p.get("cartype") or "0")
    new_booking(b)
    return ok({"order_number": b["order_number"]})


def my_appointment(p):
    out = []
    for b in S["appointments"]:
        if b["uid"] != p.get("uid"):
            continue
        front = sum(1 for x in S["appointments"] if x["cid"] == b["cid"] and x["date"] == b["date"]
                    and int(x["reservation_number"]) < int(b["reservation_number"]))
        t = datetime(2000, 1, 1, 8, 30) + timedelta(minutes=15 * front)
        out.append({"order_number": b["order_number"], "appointment_name": unit(b["cid"])["name"],
                    "reservation_number": b["reservation_number"], "front_number": str(front), "date": b["date"],
                    "estimated_time": "%s %s" % (b["date"], t.strftime("%H:%M")), "state": "待检测"})
    return ok(out)


# ---- others

def auto_insurance(p):
    if missing(p, "name", "phone", "plate_number"):
        return err("请填写姓名、电话和车牌号")
    S["insurances"].append(dict(p))
    return ok("上传成功")


def apply_fuel_card(p):
    if missing(p, "receive_address", "plate_number", "phone", "name", "insurance_id", "id_number"):
        return err("请填写完整的申请信息")
    S["fuel_cards"].append(dict(p, fuel_id=str(len(S["fuel_cards"]) + 1)))
    return ok({"fuel_id": S["fuel_cards"][-1]["fuel_id"]})


def activity(aid):
    return next((a for a in S["activities"] if a["activity_id"] == aid), None)


def activity_list(p):
    return ok([{"activity_id": int(a["activity_id"]), "activity_photo": img(a["photo"]), "title": a["title"],
                "partake_total": sum(1 for s in S["sign_ups"] if s["activity_id"] == a["activity_id"])}
               for a in S["activities"]])


def activity_msg(p):
    a = activity(p.get("activity_id"))
    if not a:
        return err("活动不存在")
    return ok({"activity_id": a["activity_id"], "activity_details": a["details"], "title": a["title"],
               "activity_photo": img(a["photo"]), "activity_date": a["date"], "activity_address": a["address"]})


def sign_up(p):
    if not activity(p.get("activity_id")):
        return err("活动不存在")
    if missing(p, "uid", "name", "phone"):
        return err("请填写姓名和电话")
    if any(s["activity_id"] == p["activity_id"] and s["uid"] == p["uid"] for s in S["sign_ups"]):
        return err("已报名")
    S["sign_ups"].append({k: p[k] for k in ("activity_id", "uid", "name", "phone")})
    return ok("报名成功")


def listing(key, fn):
    return lambda p: ok([fn(i, x) for i, x in enumerate(S[key])])


def get_vehicle(p):
    return ok([{"vehicle_id": v["vehicle_id"], "plate_number": v["plate_number"], "vehicle_type": type_name(v["type_id"]),
                "identification_number": v["identification_number"]} for v in S["vehicles"] if v["uid"] == p.get("uid")])


def add_vehicle(p):
    if missing(p, "uid", "plate_number", "identification_number"):
        return err("请填写车牌号和识别代码")
    vid = str(max([int(v["vehicle_id"]) for v in S["vehicles"]] + [0]) + 1)
    S["vehicles"].append({"vehicle_id": vid, "uid": p["uid"], "plate_number": p["plate_number"],
                          "type_id": p.get("type_id") or "1", "identification_number": p["identification_number"]})
    return ok({"vehicle_id": vid})


def del_vehicle(p):
    v = next((v for v in S["vehicles"] if v["vehicle_id"] == p.get("vehicle_id") and v["uid"] == p.get("uid")), None)
    if not v:
        return err("车辆不存在")
    S["vehicles"].remove(v)
    return ok("删除成功")


API = {
    "app_not_login": not_login, "app_login": login, "app_register": register, "app_change_pwd": change_pwd,
    "app_send_verificationCode": send_code, "app_get_check": get_check,
    "app_user_lutong_list": lutong_list, "recent_day_record": recent_day_record, "app_historical_bill_list": bill_list,
    "app_historical_bill_msg": bill_msg, "app_historical_pass_recording": pass_recording, "app_get_card_list": card_list,
    "app_chek_binding_card": chek_binding_card, "app_chek_card": chek_card, "app_binding_card": binding_card,
    "app_upload_vehicle": upload_vehicle,
    "app_upload_base": upload_to_application("name", "document_number", "address", "phone", "document_front",
                                             "document_opposite", "document_photo_handhold"),
    "app_upload_bank": upload_to_application("bank_id", "bank_card_id", "bank_card_number", "bank_card_photo",
                                             "term_of_validity"),
    "app_upload_place": upload_place,
    "app_plate_color": listing("plate_colors", lambda i, n: {"id": str(i + 1), "name": n}),
    "app_get_bank": listing("banks", lambda i, n: {"bank_id": str(i + 1), "bank_name": n}),
    "app_get_bank_card_type": listing("bank_card_types", lambda i, n: {"bank_card_id": str(i + 1), "bank_card_name": n}),
    "app_get_collection_place": listing("places", lambda i, x: {k: x[k] for k in ("place_id", "name", "address", "phone")}),
    "app_my_news": my_news,
    "app_appointment_unit": listing("units", lambda i, u: {k: u[k] for k in ("cid", "name", "address", "phone")}),
    "app_appointment_msg": appointment_msg, "app_appointment_situation": appointment_situation,
    "app_add_appointment": add_appointment, "app_my_appointment": my_appointment,
    "app_auto_insurance": auto_insurance,
    "app_get_insurance": listing("insurance", lambda i, n: {"insurance_id": str(i + 1), "insurance_name": n}),
    "app_get_fuel_card_address": listing("fuel_addresses", lambda i, x: dict(x, id=str(i + 1))),
    "app_apply_fuel_card": apply_fuel_card,
    "app_activity_list": activity_list, "app_activity_msg": activity_msg, "app_sign_up": sign_up,
    "app_get_road_msg": listing("roads", lambda i, r: {"road_area": r["area"], "road_msg": r["msg"],
                                                       "road_state": r["state"], "road_time": r["time"]}),
    "app_carousel_figure": listing("carousel", lambda i, n: {"id": i + 1, "image": img(n)}),
    "app_get_vehicle_type": lambda p: ok(S["vehicle_types"]),
    "app_get_vehicle": get_vehicle, "app_add_vehicle": add_vehicle, "app_del_vehicle": del_vehicle,
}
CHECKED = {"app_chek_binding_card", "app_upload_vehicle", "app_upload_base", "app_upload_bank", "app_upload_place",
           "app_add_appointment", "app_auto_insurance"}


def api(p):
    m = p.get("method")
    if m not in API:
        return err("未知的请求方法")
    if m in CHECKED or (m == "app_send_verificationCode" and p.get("type") == "register"):
        if not p.get("check_code") or S["checks"].get(p.get("check")) != p["check_code"]:
            return {"code": 500, "data": {"error": "校验出错"}}
    return API[m](p)


def weather(p):
    w = S["weather"].get(p.get("city"))
    if not w:
        return {"HeWeather data service 3.0": [{"status": "unknown city"}]}
    return {"HeWeather data service 3.0": [{
        "basic": {"city": w["city"]},
        "now": {"cond": {"txt": w["cond"]}, "tmp": w["tmp"], "wind": {"dir": w["dir"], "sc": w["sc"]}},
        "suggestion": {"cw": {"brf": w["cw"]}}, "status": "ok"}]}


def violation(p):
    lists = S["violations"].get(p.get("hphm"))
    if lists is None:
        return {"resultcode": 201, "reason": "未查询到该车辆的违章信息", "result": None}
    return {"resultcode": 200, "reason": "查询成功", "result": {"lists": [
        {"date": "%s %s:00" % (ymd(date.today() - timedelta(days=ago)), hm), "area": area, "act": act, "fen": str(fen),
         "money": str(m)} for ago, hm, area, act, fen, m in lists]}}


def png(name, size=64):
    r, g, b = zlib.crc32(name.encode()).to_bytes(4, "big")[:3]
    raw = (b"\x00" + bytes((r, g, b)) * size) * size
    chunk = lambda t, d: struct.pack(">I", len(d)) + t + d + struct.pack(">I", zlib.crc32(t + d))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", size, size, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


class Handler(BaseHTTPRequestHandler):
    def handle_any(self):
        url = urlsplit(self.path)
        body = self.rfile.read(int(self.headers.get("Content-Length") or 0)).decode("utf-8") if self.command == "POST" else ""
        p = {k: v[0] for k, v in parse_qs(url.query + "&" + body, keep_blank_values=True).items()}
        if url.path.startswith("/images/") and url.path.endswith(".png"):
            return self.send(png(url.path[8:-4]), "image/png")
        routes = {"/jdwl/api": api, "/weather": weather, "/violation": violation}
        if url.path not in routes:
            return self.send(b"not found", "text/plain", 404)
        with LOCK:
            reply = routes[url.path](p)
        self.send(json.dumps(reply, ensure_ascii=False).encode("utf-8"), "application/json; charset=utf-8")

    def send(self, data, ctype, status=200):
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    do_GET = do_POST = handle_any


if __name__ == "__main__":
    seed()
    print("stand-in server on http://127.0.0.1:%d" % PORT, flush=True)
    ThreadingHTTPServer(("127.0.0.1", PORT), Handler).serve_forever()
