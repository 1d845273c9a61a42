#!/usr/bin/python3
# Stand-in for every backend the app calls, replacing: the shop backend (/get, /put, /delete),
# the redeem/campaign service (/redeem/*), payment (putOrderPayment), the SOAP update service and
# its package download, the MSISDN lookup, the ownCloud file server (login, newfolder, WebDAV PUT),
# the Facebook Graph API, the install-referrer tracking endpoint, the web pages and every image the
# answers list. Python 3 standard library only. Answers are computed from the request, the data
# files (data/ plus an optional --data overlay) and what the server was sent while it runs.
# GET /__state dumps that in-memory state as JSON.

import argparse, datetime, fnmatch, gzip, hashlib, html, itertools, json, mimetypes, os, re
import secrets, socketserver, ssl, sys, tempfile, threading, time, traceback, zlib
import xml.etree.ElementTree as ET
from base64 import b64decode
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import unquote, unquote_to_bytes, urlencode, urlsplit
from xml.sax.saxutils import escape as xesc

HERE = os.path.dirname(os.path.abspath(__file__))
DATA_FILES = ("catalogue", "initials", "campaigns", "coupons", "cities", "approvals", "msisdn",
              "update", "banners", "files", "graph", "statuses")
ARGS = None
DATA = {}
LOCK = threading.RLock()
STATE = {"users": {}, "addresses": {}, "orders": {}, "photos": {}, "relations": {}, "payments": [],
         "referrers": [], "files": [], "folders": [], "update_requests": [], "msisdn_lookups": [],
         "owncloud_tokens": {}}
IDS = {k: itertools.count(s) for k, s in (("user", 100), ("address", 500), ("photo", 1000),
                                          ("relation", 7700), ("transaction", 900000))}
JSON_TYPE = "application/json; charset=utf-8"
ROW_KEYS = ("ID", "Order_ID", "Type_ID", "Adet", "Type_Var_ID", "Photo_No", "Photo_MD5", "Photo_EXIF",
            "Photo_Name", "Photo_Gallery_ID", "Upload_Date_Start", "Upload_Date_Finish", "Status",
            "Details", "Photo_Crop", "Tanim_Type", "Tanim_Variation", "noPhoto")
PHOTO_MAP = (("type_ID", "Type_ID"), ("type_var_ID", "Type_Var_ID"), ("adet", "Adet"),
             ("photo_no", "Photo_No"), ("photo_md5", "Photo_MD5"), ("photo_exif", "Photo_EXIF"),
             ("photo_name", "Photo_Name"), ("photo_gallery_id", "Photo_Gallery_ID"),
             ("upload_date_start", "Upload_Date_Start"), ("upload_date_finish", "Upload_Date_Finish"),
             ("status", "Status"), ("details", "Details"), ("photo_crop", "Photo_Crop"),
             ("photoPTName", "Tanim_Type"), ("photoPTVName", "Tanim_Variation"), ("noPhoto", "noPhoto"),
             ("option_ID", "Option_ID"), ("basket_ID", "Basket_ID"), ("fiyat", "Fiyat"), ("fiyatNew", "FiyatNew"))
ADDRESS_MAP = (("ad_soyad", "Ad_Soyad"), ("sehir_ID", "Sehir_ID"), ("semt", "Semt"), ("ilce", "Ilce"),
               ("posta_kodu", "Posta_Kodu"), ("adres", "Adres"), ("operator_ID", "OperatorID"),
               ("telefon", "Telefon"), ("eposta", "eposta"), ("TCK", "TCK"), ("VergiNo", "VergiNo"))
ORDER_ADDRESS_MAP = (("ID", "Address_ID_%s"), ("Ad_Soyad", "Ad_Soyad_Adres_%s"), ("Adres", "Adres_%s"),
                     ("Posta_Kodu", "Posta_Kodu_%s"), ("Semt", "Semt_%s"), ("Ilce", "Ilce_%s"),
                     ("Sehir_ID", "Sehir_ID_%s"), ("Telefon", "Telefon_Adres_%s"),
                     ("OperatorID", "OperatorID_Adres_%s"), ("eposta", "eposta_Adres_%s"),
                     ("Sehir", "Sehir_%s"), ("TCK", "TCK_Adres_%s"), ("VergiNo", "VergiNo_Adres_%s"))
PRE_PAYMENT = ("1", "21", "22", "23")

# ---------------------------------------------------------------- helpers

def nid(kind):
    return str(next(IDS[kind]))

def now(fmt="%Y-%m-%d %H:%M:%S", days=0):
    return (datetime.datetime.now() + datetime.timedelta(days=days)).strftime(fmt)

def num(x):
    try:
        return float(x)
    except (TypeError, ValueError):
        return 0.0

def money(x):
    return "%.2f" % x

def arg(p, k):
    v = p.get(k)
    return None if v in (None, "", "null") else v

def text(v):
    if isinstance(v, bool):
        return "1" if v else "0"
    return v if v is None or isinstance(v, str) else str(v)

def data_path(name):
    if ".." in name.replace("\\", "/").split("/"):
        return None
    if ARGS.data and os.path.isfile(os.path.join(ARGS.data, name)):
        return os.path.join(ARGS.data, name)
    return os.path.join(HERE, "data", name)

def load_data():
    for name in DATA_FILES:
        with open(data_path(name + ".json"), encoding="utf-8") as f:
            DATA[name] = json.load(f)

def txt(b):
    try:
        return b.decode("utf-8")
    except UnicodeDecodeError:
        return b.decode("latin-1")

def dec(b):
    return txt(unquote_to_bytes(b.replace(b"+", b" ")))

def parse_qs(raw):
    out = {}
    for pair in raw.split(b"&"):
        k, _, v = pair.partition(b"=")
        if k:
            out[dec(k)] = dec(v)
    return out

def parse_multipart(body, ctype):
    m = re.search(r'boundary="?([^";]+)"?', ctype)
    out = {}
    for part in body.split(b"--" + m.group(1).encode())[1:] if m else []:
        if part.startswith(b"--"):
            break
        head, _, val = part.lstrip(b"\r\n").partition(b"\r\n\r\n")
        name = re.search(rb'(?:^|[;\s])name="([^"]*)"', head)
        if name:
            out[name.group(1).decode("utf-8", "replace")] = val[:-2] if val.endswith(b"\r\n") else val
    return out

def unpack(b):
    if b[:2] == b"\x1f\x8b":
        b = gzip.decompress(b)
    elif b[:1] == b"x":
        b = zlib.decompress(b)
    return b.decode("utf-8")

def env(data, errors=()):
    return {"meta": {"code": 200}, "data": data, "error": [{"code": 400, "message": e} for e in errors]}

def ok(results=None, **extra):
    d = {"status": True, "results": results}
    if isinstance(results, list):
        d["total_result"] = len(results)
    d.update(extra)
    return env(d)

def fail(message, **extra):
    d = {"status": False, "results": None}
    d.update(extra)
    return env(d, [message])

def put_ok(new, ident):
    return ok(None, last_inserted_id=ident if new else None, updated_id=None if new else ident)

def user_of(p, create=False):
    jid = p.get("Jalralio_ID") or p.get("sUniqueID") or p.get("sUniqueId")
    if not jid:
        return None
    if jid not in STATE["users"] and create:
        STATE["users"][jid] = {"ID": nid("user"), "Jalralio_ID": jid, "SignUp_Date": now(),
                               "fields": {}, "coupon": None}
    return STATE["users"].get(jid)

def variants():
    return {v["ptv_ID"]: (pr, v) for pr in DATA["catalogue"]["products"] for v in pr["variants"]}

def coupon_of(rel):
    return next((c for c in DATA["coupons"]["coupons"] if rel and c["code"] == rel["code"]), None)

def entry_matches(e, pr, v):
    return pr is not None and all(not e.get(k) or str(e[k]) == x for k, x in
                                  (("pt_ID", pr["pt_ID"]), ("ptc_ID", pr["pt_category_ID"]), ("ptv_ID", v["ptv_ID"])))

def active_relation(jid):
    u = STATE["users"].get(jid) or {}
    rel = STATE["relations"].get(u.get("coupon") or "")
    return rel if rel and not rel["used_order"] else None

def kupon(rel):
    c = coupon_of(rel)
    if not c:
        return {"kpnRelID": "0", "exception": [], "category": [], "checkCodeValue": False,
                "responseStatus": "false", "codeValue": "0", "valueOriginal": "0", "responseInformation": ""}
    u = STATE["users"].get(rel["Jalralio_ID"]) or {}
    cats = [dict(dict(dict.fromkeys(("pt_ID", "ptc_ID", "ptv_ID", "tanim")), item_amount=0, free_shipping=0), **e)
            for e in c.get("category", [])]
    return {"kpnRelID": rel["kpnRelID"], "exception": [], "dayExpire": str(c.get("days", 0)), "RETURNDESC": "OK",
            "clientID": u.get("ID", ""), "dateExpire": rel["dateExpire"], "code": c["code"],
            "dateClient": rel["dateBound"] or "", "valueUnit": c["unit"], "hourAvailable": "24",
            "responseStatus": "true", "codeValue": text(c["value"]), "visitorID": "0", "dateCode": rel["created"],
            "category": cats, "checkCodeValue": True, "valueOriginal": text(c["value"]),
            "responseInformation": c.get("information", "")}

def discount(oid):
    """Prices the order's photo rows like the basket does (§1.8) and applies the owner's coupon."""
    o = STATE["orders"][oid]
    cat, vs = DATA["catalogue"], variants()
    rel = active_relation(o["Jalralio_ID"])
    c = coupon_of(rel)
    lines, seen = [], set()
    for r in sorted(STATE["photos"].get(oid, []), key=lambda r: num(r["Photo_No"])):
        pr, v = vs.get(r["Type_Var_ID"]) or next(
            ((p_, v_) for p_ in cat["products"] for v_ in p_["variants"]
             if p_["pt_ID"] == r["Type_ID"] and v_["ptv_tanim"] == r["Tanim_Variation"]), (None, None))
        lo, hi = (v["PhotoMin"], v["PhotoMax"]) if v else (0, 0)
        bid = r.get("Basket_ID") or r["ID"]
        counted = bid not in seen or (r["noPhoto"] != "1" and (lo == 0 or (lo > 0 and lo != hi)))
        seen.add(bid)
        price, adet = (num(v["ptv_Fiyat"]) if v else 0.0), int(num(r["Adet"]))
        eligible = bool(c and v and (not c.get("category") or any(entry_matches(e, pr, v) for e in c["category"])))
        lines.append({"row": r, "pr": pr, "v": v, "price": price, "adet": adet, "counted": counted,
                      "amount": price * adet if counted else 0.0, "eligible": eligible})
    total = sum(l["amount"] for l in lines)
    base = sum(l["amount"] for l in lines if l["eligible"])
    calc = 0.0
    if c:
        calc = num(c["value"]) if c["unit"] != "%" else base * num(c["value"]) / 100
    applied = round(min(calc, base), 2)
    free = c and any(e.get("free_shipping") and any(entry_matches(e, l["pr"], l["v"]) for l in lines if l["v"])
                     for e in c.get("category", []))
    shipping = max([num(l["pr"]["kargo_bedeli"]) for l in lines if l["counted"] and l["pr"]] or [0.0])
    if free or total >= num(cat["free_shipping_value"]):
        shipping = 0.0
    ratio = 1 - applied / base if base else 1
    photos = []
    for l in lines:
        new = round(l["price"] * (ratio if l["eligible"] else 1), 2)
        v, pr = l["v"] or {}, l["pr"] or {}
        photos.append({"ID": int(num(l["row"]["ID"])), "ptcID": int(num(pr.get("pt_category_ID"))),
                       "ptID": int(num(pr.get("pt_ID"))), "ptvID": int(num(v.get("ptv_ID"))),
                       "photoNo": int(num(l["row"]["Photo_No"])), "discountAdet": 0, "fiyat": l["price"],
                       "fiyatNew": new, "adet": l["adet"], "kargo": num(pr.get("kargo_bedeli")),
                       "discount": round((l["price"] - new) * l["adet"], 2) if l["counted"] else 0.0, "condition": 0})
    totals = {"discountCalculated": round(calc, 2), "discountApplied": applied,
              "productsUnit": sum(l["adet"] for l in lines if l["counted"]), "productsTotal": round(total, 2),
              "productsNew": round(total - applied, 2), "productsShipping": shipping,
              "productsPrice": round(total - applied + shipping, 2), "codeValue": num(c["value"]) if c else 0.0,
              "checkCodeValue": bool(c)}
    return {"kupon": kupon(rel), "totals": totals, "photos": photos, "lines": lines}

def order_view(o):
    u = STATE["users"].get(o["Jalralio_ID"]) or {}
    f = u.get("fields", {})
    t = o.get("totals") or discount(o["ID"])["totals"]
    d = {"ID": o["ID"], "Order_Date": o["Order_Date"], "Hediye": o["Hediye"], "User_ID": u.get("ID", ""),
         "Jalralio_ID": o["Jalralio_ID"], "Account_Email": f.get("account_email", ""),
         "Ad_Soyad_User": f.get("ad_soyad", ""), "eposta": f.get("eposta", ""), "Telefon_User": f.get("telefon", ""),
         "Status_ID": o["Status_ID"], "Status_Tanim": DATA["statuses"].get(o["Status_ID"], ""),
         "Payment": o["Payment"] or "", "Tutar": money(t["productsTotal"]), "Kupon": money(t["discountApplied"]),
         "Indirimli": money(t["productsNew"]), "Kargo": money(t["productsShipping"]),
         "Toplam": money(t["productsPrice"]), "KargoTakip": o.get("KargoTakip") or None}
    for side, title in (("Delivery", "Teslimat Adresi"), ("Billing", "Fatura Adresi")):
        a = STATE["addresses"].get(o["Address_ID_" + side] or "") or {}
        for src, dst in ORDER_ADDRESS_MAP:
            d[dst % side] = a.get(src, "")
        d["Adres_Tanim_" + side] = title if a else ""
        d["Adres_%s_Full" % side] = ", ".join(a[k] for k in ("Adres", "Semt", "Ilce", "Posta_Kodu", "Sehir")
                                              if a.get(k))
    d["Telefon_Odeme"] = f.get("telefon") or d["Telefon_Adres_Billing"] or d["Telefon_Adres_Delivery"]
    return d

def set_status(o, st):
    o["Status_ID"] = st
    o["status_history"].append({"status_ID": st, "time": now()})

def mark_paid(pay):
    pay["paid"] = True
    o = STATE["orders"].get(pay["OID"] or "")
    if not o:
        return
    o["totals"] = discount(o["ID"])["totals"]
    o["Payment"] = pay["PaymentType"]
    if o["Status_ID"] in PRE_PAYMENT:
        set_status(o, "2")
    rel = STATE["relations"].get(pay["fields"].get("RedeemRelID") or "")
    if rel and rel["Jalralio_ID"] == o["Jalralio_ID"]:
        rel["used_order"] = o["ID"]
        u = STATE["users"].get(o["Jalralio_ID"])
        if u and u["coupon"] == rel["kpnRelID"]:
            u["coupon"] = None

# ---------------------------------------------------------------- shop: reads

def getProductTypes(h, p):
    cat = DATA["catalogue"]
    cats = {c["ID"]: c["ptc_tanim"] for c in cat["categories"]}
    data = {k: cat[k] for k in ("free_shipping_value", "mobile_payment_limit", "pt_home_images_path",
                                "ptv_thumb_url_path", "ptv_sablon_thumb_url_path", "pt_icon_url_path_sizes")}

    def item(pr, v):
        d = {k: x for k, x in pr.items() if k not in ("variants", "options")}
        d.update(v, ptc_tanim=cats.get(pr["pt_category_ID"], ""))
        return d

    def group(pr, g):
        names = {v["ptv_ID"]: v["ptv_tanim"] for v in pr["variants"]}
        inner = [dict(i, ptv_tanim=",".join(names.get(x, x) for x in i["ptv_IDs"].split(","))
                      if i.get("ptv_IDs") else None) for i in g["options"]]
        return dict(g, ptc_ID=pr["pt_category_ID"], ptc_tanim=cats.get(pr["pt_category_ID"], ""), pt_ID=pr["pt_ID"],
                    pt_tanim=pr["pt_tanim"], ptv_ID=None, ptv_IDs=None, ptv_tanim=None, options=inner)

    pt, ptc, ptv = arg(p, "pt_ID"), arg(p, "pt_category_ID"), arg(p, "ptv_ID")
    if pt:
        sel = ([x for x in cat["products"] if x["pt_ID"] == pt]
               or [x for x in cat["products"] if x["pt_category_ID"] == pt])
        results = [item(x, v) for x in sel for v in x["variants"] if not ptv or v["ptv_ID"] == ptv]
        if p.get("getOptions") in ("true", "1"):
            data["options"] = [group(x, g) for x in sel for g in x.get("options", [])]
    else:
        results = [item(x, x["variants"][0]) for x in cat["products"]
                   if (not ptc or x["pt_category_ID"] == ptc) and (p.get("pt_home") != "1" or x.get("pt_home"))]
    if not results:
        return fail("Ürün bulunamadı", **data)
    return ok(results, **data)

def getCity(h, p):
    return ok(DATA["cities"]["cities"])

def getAddress(h, p):
    u = user_of(p)
    return ok([a for a in STATE["addresses"].values() if u and a["Jalralio_ID"] == u["Jalralio_ID"]])

def getUser(h, p):
    u = user_of(p)
    if not u:
        return fail("Kullanıcı bulunamadı", total_result=0, results=[])
    f = u["fields"]
    approvals = []
    for a in DATA["approvals"]["approvals"]:
        want = json.loads(a["positiveCall"])
        approvals.append(dict(a, approveValue=all(f.get(k) == str(v) for k, v in want.items())))
    return ok([{"ID": u["ID"], "Jalralio_ID": u["Jalralio_ID"], "Jalralio_Password": "",
                "Account_Email": f.get("account_email", ""), "Ad_Soyad": f.get("ad_soyad", ""),
                "eposta": f.get("eposta", ""), "Telefon": f.get("telefon", ""), "SignUp_Date": u["SignUp_Date"]}],
              SignUp_Date=u["SignUp_Date"], userApproveList=approvals)

def getOrder(h, p):
    u = user_of(p)
    orders = [o for o in reversed(list(STATE["orders"].values())) if u and o["Jalralio_ID"] == u["Jalralio_ID"]
              and (p.get("valid") != "1" or o["Status_ID"] not in PRE_PAYMENT)]
    return ok([order_view(o) for o in orders]) if orders else fail("Sipariş bulunamadı")

def getOrderStatus(h, p):
    u = user_of(p)
    st = arg(p, "status_ID")
    return ok([order_view(o) for o in STATE["orders"].values() if u and o["Jalralio_ID"] == u["Jalralio_ID"]
               and (not st or o["Status_ID"] == st) and (not arg(p, "order_ID") or o["ID"] == p["order_ID"])])

def getOrderMobilePaymentStatus(h, p):
    tid = p.get("transaction_ID", "")
    pay = next((x for x in STATE["payments"] if x["transaction_id"] and x["transaction_id"] == tid), None)
    res = {"Order_ID": "", "TransactionID": tid, "MSISDN": "", "PaymentType": "M", "PaymentStatus": "2",
           "ResponseCode": "404", "ResponseMessage": "İşlem bulunamadı.", "ResponseStatus": "false",
           "ResponseStatusMessage": "İşlem bulunamadı."}
    if pay:
        pay["polls"] += 1
        if ARGS.paid:
            mark_paid(pay)
        msg = "Ödemeniz alındı." if ARGS.paid else "Mobil ödeme operatörünüz tarafından onaylanmadı."
        res.update(Order_ID=pay["OID"], MSISDN=pay["fields"].get("msisdn", ""), PaymentType=pay["PaymentType"],
                   PaymentStatus="1" if ARGS.paid else "2", ResponseCode="00" if ARGS.paid else "51",
                   ResponseMessage=msg, ResponseStatus="true" if ARGS.paid else "false", ResponseStatusMessage=msg)
    return ok([res])

def getOrderDiscount(h, p):
    oid = arg(p, "order_ID")
    if oid not in STATE["orders"]:
        return fail("Sipariş bulunamadı")
    d = discount(oid)
    d.pop("lines")
    return ok([d])

def getBanner(h, p):
    dpi = num(p.get("type_ID"))
    b = min(DATA["banners"]["banners"], key=lambda x: abs(num(x["type_ID"]) - dpi), default=None)
    return ok([{"img": b["img"], "url": b["url"], "Img": b["img"], "Url": b["url"]}] if b else [])

def getOrderPhotos(h, p):
    rows = list(STATE["photos"].get(p.get("order_ID", ""), []))
    key = p.get("order_by") or "ID"
    rows.sort(key=lambda r: num(r.get(key)))
    keys = ROW_KEYS
    if arg(p, "select"):
        keys = [k for k in p["select"].split(",") if k in ROW_KEYS]
    elif p.get("isOrderDetailMini") in ("true", "1"):
        keys = ("ID", "Photo_No", "Adet", "Tanim_Type", "Tanim_Variation")
    return ok([{k: r.get(k) for k in keys} for r in rows])

# ---------------------------------------------------------------- shop: writes

def putUser(h, p):
    jid = arg(p, "Jalralio_ID")
    if not jid:
        return fail("Jalralio_ID eksik")
    rel = STATE["relations"].get(arg(p, "KPN_REL_ID") or "")
    if arg(p, "KPN_REL_ID") not in (None, "0") and (not rel or rel["Jalralio_ID"] != jid or rel["used_order"]):
        return fail("Geçersiz kupon ilişkisi")
    new = jid not in STATE["users"]
    u = user_of(p, True)
    u["fields"].update({k: v for k, v in p.items() if k != "method"})
    if rel:
        rel.update(bound=True, dateBound=now())
        u["coupon"] = rel["kpnRelID"]
    init = DATA["initials"]
    return ok([{"GATrackID": init["GATrackID"]}, {"getInitials": init["getInitials"]}],
              last_inserted_id=u["ID"] if new else None, updated_id=None if new else u["ID"])

def putAddress(h, p):
    jid, aid = arg(p, "Jalralio_ID"), arg(p, "ID")
    cities = {c["ID"]: c["Tanim"] for c in DATA["cities"]["cities"]}
    a = STATE["addresses"].get(aid or "")
    if not jid or p.get("sehir_ID") not in cities or (aid and (not a or a["Jalralio_ID"] != jid)):
        return fail("Eksik veya geçersiz adres bilgisi")
    vals = {dst: p.get(src, "") for src, dst in ADDRESS_MAP}
    vals.update(OperatorID=vals["OperatorID"] or "0", Sehir=cities[vals["Sehir_ID"]])
    if a:
        a.update(vals)
        return put_ok(False, aid)
    same = next((a for a in STATE["addresses"].values() if a["Jalralio_ID"] == jid and a["Status"] == "0"
                 and all(a[k] == v for k, v in vals.items())), None)
    if same:
        return put_ok(True, same["ID"])
    a = dict(vals, ID=nid("address"), User_ID=user_of(p, True)["ID"], Jalralio_ID=jid, Status="0")
    STATE["addresses"][a["ID"]] = a
    return put_ok(True, a["ID"])

def deleteAddress(h, p):
    a = STATE["addresses"].get(p.get("ID", ""))
    if not a or a["Jalralio_ID"] != p.get("Jalralio_ID"):
        return fail("Adres bulunamadı")
    a["Status"] = "1"
    return put_ok(False, a["ID"])

def new_order(oid, jid):
    o = STATE["orders"][oid] = {"ID": oid, "Jalralio_ID": jid, "Order_Date": now(), "Status_ID": "1", "Hediye": "0",
                                "Payment": None, "Address_ID_Delivery": None, "Address_ID_Billing": None,
                                "status_history": [], "fields": {}}
    return o

def putOrderInfo(h, p):
    oid, jid, st = arg(p, "ID"), arg(p, "Jalralio_ID"), arg(p, "status_ID")
    o = STATE["orders"].get(oid or "")
    if not (oid and jid and st in DATA["statuses"]) or (o and o["Jalralio_ID"] != jid):
        return fail("Geçersiz sipariş bilgisi")
    for k in ("address_ID_delivery", "address_ID_billing"):
        a = STATE["addresses"].get(arg(p, k) or "")
        if arg(p, k) and (not a or a["Jalralio_ID"] != jid):
            return fail("Adres bulunamadı")
    user_of(p, True)
    new = o is None
    o = o or new_order(oid, jid)
    o["fields"].update({k: v for k, v in p.items() if k != "method"})
    for src, dst in (("hediye", "Hediye"), ("payment", "Payment"), ("address_ID_delivery", "Address_ID_Delivery"),
                     ("address_ID_billing", "Address_ID_Billing")):
        if arg(p, src):
            o[dst] = p[src]
    set_status(o, st)
    return put_ok(new, oid)

def putOrderPhotosMultipleV2(h, p):
    oid, jid = arg(p, "order_ID"), arg(p, "Jalralio_ID")
    try:
        entries = json.loads(unpack(h.parts["mPhotos"]))["mPhotos"]
    except (KeyError, TypeError, ValueError, OSError, EOFError, zlib.error):
        return fail("mPhotos okunamadı")
    o = STATE["orders"].get(oid or "")
    if not oid or not jid or (o and o["Jalralio_ID"] != jid):
        return fail("Geçersiz sipariş")
    kept = {r["ID"] for r in STATE["photos"].get(oid, [])} if p.get("nDelete") != "1" else set()
    limit = DATA["catalogue"].get("max_order_photos")
    if limit is not None and len(kept) + sum(str(e.get("ID")) not in kept for e in entries) > limit:
        return fail("Bir siparişte en fazla %d fotoğraf olabilir" % limit)
    user_of(p, True)
    o = o or new_order(oid, jid)
    rows = STATE["photos"].setdefault(oid, [])
    if p.get("nDelete") == "1":
        rows.clear()
    echo = []
    for e in entries:
        row = next((r for r in rows if e.get("ID") and r["ID"] == str(e["ID"])), None)
        if row is None:
            row = dict(dict.fromkeys(ROW_KEYS, ""), ID=nid("photo"), Order_ID=oid, Photo_Gallery_ID=None, noPhoto="0")
            rows.append(row)
        row.update({dst: text(e[src]) for src, dst in PHOTO_MAP if src in e})
        echo.append(dict(e, ID=row["ID"], order_ID=oid))
    return ok(echo)

def putOrderPhotos(h, p):
    row = next((r for rows in STATE["photos"].values() for r in rows if r["ID"] == p.get("ID")), None)
    if not row:
        return fail("Fotoğraf bulunamadı")
    row.update({dst: p[src] for src, dst in PHOTO_MAP if src in p})
    return put_ok(False, row["ID"])

def deleteOrderPhotos(h, p):
    o = STATE["orders"].get(p.get("order_ID", ""))
    if not o or o["Jalralio_ID"] != p.get("Jalralio_ID"):
        return fail("Sipariş bulunamadı")
    STATE["photos"][o["ID"]] = []
    return put_ok(False, o["ID"])

def putOrderPayment(h, p):
    fields = {k: v for k, v in p.items() if k != "method"}
    if fields.get("CCNO"):
        fields["CCNO"] = "*" * max(len(fields["CCNO"]) - 4, 0) + fields["CCNO"][-4:]
    if fields.get("CVV"):
        fields["CVV"] = "***"
    o = STATE["orders"].get(p.get("OID", ""))
    expected = discount(o["ID"])["totals"]["productsPrice"] if o else None
    amount = p.get("Tutar") or p.get("price")
    pay = {"time": now(), "PaymentType": p.get("PaymentType"), "OID": p.get("OID"), "amount": amount,
           "amount_expected": expected, "amount_ok": expected is not None and abs(num(amount) - expected) < 0.005,
           "transaction_id": None, "paid": False, "result": None, "polls": 0, "fields": fields}
    STATE["payments"].append(pay)
    if pay["PaymentType"] == "KK" and ARGS.paid:
        pay.update(transaction_id=nid("transaction"), result="paid")
        mark_paid(pay)
        return ok([{"code": "00", "message": "Ödemeniz alındı.", "transaction_id": pay["transaction_id"]}])
    if pay["PaymentType"] == "KK":
        pay["result"] = "declined"
        return fail("declined", results=[{"code": "05", "transaction_id": None, "message":
                                          "Ödemeniz onaylanmadı: kartınız bankanız tarafından reddedildi."}])
    if pay["PaymentType"] == "M":
        pay.update(transaction_id=nid("transaction"), result="initiated")
        return ok([{"code": "00", "message": "Ödeme onayı için telefonunuza mesaj gönderildi.",
                    "transaction_id": pay["transaction_id"]}])
    pay["result"] = "rejected"
    return fail("PaymentType", results=[{"code": "99", "message": "Geçersiz ödeme tipi.", "transaction_id": None}])

# ---------------------------------------------------------------- redeem / campaigns

def getCampaignV3(h, p):
    u = user_of(p) or {"fields": {}, "Jalralio_ID": None}
    out = []
    for c in DATA["campaigns"]["campaigns"]:
        if c.get("isApproveDialog"):
            want = json.loads(c.get("responseContent") or "{}")
            if want and all(u["fields"].get(k) == str(v) for k, v in want.items()):
                continue
        if c.get("isRedeemCampaign") and any(
                r["Jalralio_ID"] == u["Jalralio_ID"] and (r["bound"] or r["used_order"])
                and (coupon_of(r) or {}).get("campaign") == c.get("campaignId") for r in STATE["relations"].values()):
            continue
        out.append(c)
    return ok(out) if out else fail("Aktif kampanya yok")

def getCodeInfo(h, p):
    jid = p.get("sUniqueID") or p.get("Jalralio_ID")
    code, camp = (arg(p, "sOnLoadInput") or "").replace(" ", "").lower(), arg(p, "nCampID")
    c = next((c for c in DATA["coupons"]["coupons"]
              if (code and c["code"].lower() == code) or (not code and camp and c.get("campaign") == camp)), None)
    if not c or not jid:
        return fail("Kupon kodu bulunamadı")
    mine = [r for r in STATE["relations"].values() if r["Jalralio_ID"] == jid and r["code"] == c["code"]]
    if any(r["used_order"] for r in mine) or (not code and any(r["bound"] for r in mine)):
        return ok([{"RedeemDescription": "", "RedeemUserValue": "0", "RedeemRelId": "0", "responseStatus": "false",
                    "ErrorDesc": "Bu kupon daha önce kullanıldı.", "exception": []}])
    rel = next(iter(mine), None)
    if not rel:
        rel = {"kpnRelID": nid("relation"), "code": c["code"], "Jalralio_ID": jid, "created": now(),
               "dateExpire": now(days=c.get("days", 0)), "bound": False, "dateBound": None, "used_order": None}
        STATE["relations"][rel["kpnRelID"]] = rel
    return ok([{"RedeemDescription": c["description"], "RedeemUserValue": text(c["value"]),
                "RedeemRelId": rel["kpnRelID"], "ErrorDesc": "", "responseStatus": "true", "exception": []}])

def getCodeRel(h, p):
    u = user_of(p)
    rel = active_relation(u["Jalralio_ID"]) if u else None
    return ok([kupon(rel)]) if rel else fail("Tanımlı kupon yok")

SHOP = {f.__name__: f for f in (getProductTypes, getCity, getAddress, getUser, getOrder, getOrderStatus,
                                getOrderMobilePaymentStatus, getOrderDiscount, getBanner, getOrderPhotos, putUser,
                                putAddress, deleteAddress, putOrderInfo, putOrderPhotosMultipleV2, putOrderPhotos,
                                deleteOrderPhotos, putOrderPayment, getCampaignV3, getCodeInfo, getCodeRel)}

# ---------------------------------------------------------------- other services

def soap_update(h, body):
    try:
        root = ET.fromstring(body)
    except ET.ParseError:
        fault = ('<soap:Envelope xmlns:soap="http://schemas.xmlsoap.org/soap/envelope/"><soap:Body><soap:Fault>'
                 '<faultcode>soap:Client</faultcode><faultstring>Malformed request</faultstring></soap:Fault>'
                 '</soap:Body></soap:Envelope>')
        return 500, "text/xml; charset=utf-8", fault.encode()
    req = {el.tag.split("}")[-1]: (el.text or "") for el in root.iter() if len(el) == 0}
    STATE["update_requests"].append(dict(req, time=now()))
    version = int(num(req.get("versionCode")))
    best = max((u for u in DATA["update"]["updates"] if fnmatch.fnmatchcase(req.get("appName", ""), u["appName"])
                and int(u["versionCode"]) > version), key=lambda u: int(u["versionCode"]), default=None)
    ans = {"errorMessage": "0", "haveUpdate": "false", "packageName": req.get("packageName", ""),
           "packageUrl": "", "versionCode": str(version), "md5": ""}
    if best:
        with open(data_path(best["package"]), "rb") as f:
            md5 = best["md5"] if "md5" in best else hashlib.md5(f.read()).hexdigest()
        ans.update(haveUpdate="true", packageName=best["packageName"], packageUrl=h.base + "/" + best["package"],
                   versionCode=str(best["versionCode"]), md5=md5)
    inner = "".join("<%s>%s</%s>" % (k, xesc(v), k) for k, v in ans.items())
    xml = ('<?xml version="1.0" encoding="utf-8"?>'
           '<soap:Envelope xmlns:soap="http://schemas.xmlsoap.org/soap/envelope/"><soap:Body>'
           '<ns:getContentUpdateResponse xmlns:ns="http://update.android.updatevendor.example"><return>%s'
           '</return></ns:getContentUpdateResponse></soap:Body></soap:Envelope>' % inner)
    return 200, "text/xml; charset=utf-8", xml.encode()

def owncloud_login(h):
    cred = DATA["files"]
    token = secrets.token_hex(16)
    good = h.params.get("user") == cred["user"] and h.params.get("password") == cred["password"]
    if good:
        STATE["owncloud_tokens"][token] = {"user": cred["user"], "time": now()}
    page = ('<!DOCTYPE html>\n<html>\n<head data-requesttoken="%s">\n<title>ownCloud</title>\n</head>\n<body>\n%s\n'
            '</body>\n</html>\n' % (token, "<p>Hoş geldiniz.</p>" if good else
                                    '<form method="post"><p class="warning">Wrong password.</p></form>'))
    return 200, "text/html; charset=utf-8", page.encode(), [("Set-Cookie", "oc_session=%s; path=/" % token)]

def owncloud_newfolder(h):
    if h.headers.get("requesttoken") not in STATE["owncloud_tokens"]:
        return h.json({"status": "error", "data": {"message": "Token expired. Please reload page."}})
    rel = "/".join(x for x in (h.params.get("dir", ""), h.params.get("foldername", "")) if x).strip("/")
    if not rel or ".." in rel.split("/"):
        return h.json({"status": "error", "data": {"message": "Invalid folder name."}})
    os.makedirs(os.path.join(ARGS.files, rel), exist_ok=True)
    STATE["folders"].append({"path": "/" + rel, "time": now()})
    return h.json({"status": "success", "data": {k: h.params.get(k) for k in ("dir", "foldername")}})

def webdav(h, path, body):
    cred = DATA["files"]
    auth = h.headers.get("Authorization", "")
    user = pw = ""
    try:
        if auth[:6].lower() == "basic ":
            user, _, pw = b64decode(auth[6:]).decode("utf-8").partition(":")
    except ValueError:
        pass
    if (user, pw) != (cred["user"], cred["password"]):
        return 401, "text/plain", b"Unauthorized\n", [("WWW-Authenticate", 'Basic realm="ownCloud"')]
    if h.command != "PUT":
        return 405, "text/plain", b"Method not allowed\n", [("Allow", "PUT")]
    rel = unquote(path[len("/remote.php/webdav"):]).strip("/")
    if not rel or ".." in rel.split("/"):
        return 400, "text/plain", b"Bad path\n"
    dest = os.path.join(ARGS.files, rel)
    existed = os.path.exists(dest)
    os.makedirs(os.path.dirname(dest), exist_ok=True)
    with open(dest, "wb") as f:
        f.write(body)
    parts = rel.split("/")
    no = re.match(r"\d+", parts[-1])
    STATE["files"].append({"path": "/" + rel, "size": len(body), "md5": hashlib.md5(body).hexdigest(),
                           "content_type": h.headers.get("Content-Type"), "time": now(),
                           "order": parts[-2] if len(parts) > 1 else None, "photo_no": no.group(0) if no else None})
    return (204 if existed else 201), "text/plain", b""

def jpeg_size(path):
    with open(path, "rb") as f:
        b = f.read()
    i = 2
    while i + 9 < len(b):
        marker, length = b[i + 1], int.from_bytes(b[i + 2:i + 4], "big")
        if 0xC0 <= marker <= 0xCF and marker not in (0xC4, 0xC8, 0xCC):
            return int.from_bytes(b[i + 7:i + 9], "big"), int.from_bytes(b[i + 5:i + 7], "big")
        i += 2 + length
    return 0, 0

def graph(h, path):
    g, p = DATA["graph"], h.params
    if not p.get("access_token"):
        return h.json({"error": {"message": "An access token is required to request this resource.",
                                 "type": "OAuthException", "code": 104}}, 400)
    parts = re.sub(r"^/v\d+(\.\d+)?", "", path).strip("/").split("/")
    users = {u["id"]: u for u in g["users"]}
    users["me"] = g["users"][0]
    albums = {a["id"]: a for a in g["albums"]}

    def images(name):
        full, thumb = "images/graph/" + name, "images/graph/thumbs/" + name
        thumb = thumb if os.path.isfile(data_path(thumb)) else full
        return [dict(zip(("source", "width", "height"), (h.base + "/" + x,) + jpeg_size(data_path(x))))
                for x in (full, thumb)]

    def photo(x):
        return {"id": x["id"], "name": x["name"], "link": g["link_prefix"] + x["id"], "images": images(x["image"])}

    def album(a):
        cover = a["photos"][0] if a["photos"] else None
        return {"id": a["id"], "name": a["name"], "link": g["link_prefix"] + a["id"], "count": len(a["photos"]),
                "cover_photo": {"id": cover["id"], "images": images(cover["image"])} if cover else None}

    if len(parts) == 1 and parts[0] in users:
        return h.json({"id": users[parts[0]]["id"], "name": users[parts[0]]["name"]})
    who, edge = (parts + [""])[:2] if len(parts) <= 2 else ("", "")
    if edge == "photos" and who in users:
        items = [photo(x) for a in g["albums"] for x in a["photos"]]
    elif edge == "photos" and who in albums:
        items = [photo(x) for x in albums[who]["photos"]]
    elif edge == "albums" and who in users:
        items = [album(a) for a in g["albums"]]
    else:
        return h.json({"error": {"message": "Unsupported get request.", "type": "GraphMethodException",
                                 "code": 100}}, 400)
    start, limit = int(num(p.get("offset") or p.get("after"))), int(num(p.get("limit")) or g["page_size"])
    paging = {"cursors": {"before": str(start), "after": str(start + limit)}}
    if start + limit < len(items):
        paging["next"] = h.base + path + "?" + urlencode(dict(p, offset=str(start + limit), after=str(start + limit)))
    return h.json({"data": items[start:start + limit], "paging": paging})

def legal_page(h, template):
    p = h.params
    o = STATE["orders"].get(p.get("orderID", ""))
    try:
        extra = json.loads(p.get("extra") or "{}")
    except ValueError:
        extra = {}
    v = order_view(o) if o else {}
    items = {}
    for l in discount(o["ID"])["lines"] if o else []:
        if l["counted"]:
            key = (l["row"]["Tanim_Type"], l["row"]["Tanim_Variation"])
            items[key] = items.get(key, 0) + l["adet"]
    vals = {"orderID": p.get("orderID", ""), "Order_Date": v.get("Order_Date", ""),
            "buyer": v.get("Ad_Soyad_Adres_Billing") or v.get("Ad_Soyad_User", ""),
            "delivery": v.get("Adres_Delivery_Full", ""), "billing": v.get("Adres_Billing_Full", "")}
    for k in ("Indirimli", "Kargo", "Toplam"):
        vals[k] = str(extra.get(k, v.get(k, "")))
    for k, x in vals.items():
        template = template.replace("{{%s}}" % k, html.escape(x))
    rows = "".join("<tr><td>%s</td><td>%s</td><td>%d</td></tr>\n" % (html.escape(a), html.escape(b), n)
                   for (a, b), n in items.items())
    return template.replace("{{items}}", rows)

def static(rel, render=None, h=None):
    path = data_path(rel)
    if not path or not os.path.isfile(path):
        return 404, "text/plain", b"Not found\n"
    ctype = mimetypes.guess_type(path)[0] or "application/octet-stream"
    if rel.endswith(".apk"):
        ctype = "application/vnd.android.package-archive"
    if render:
        with open(path, encoding="utf-8") as f:
            return 200, "text/html; charset=utf-8", render(h, f.read()).encode("utf-8")
    with open(path, "rb") as f:
        return 200, ctype + ("; charset=utf-8" if ctype.startswith("text/") else ""), f.read()

# ---------------------------------------------------------------- HTTP

def route(h, path, body):
    if path == "/__state":
        return h.json(dict(STATE, paid=ARGS.paid, files_dir=ARGS.files))
    if any(u.get("chunked") and "/" + u["package"] == path for u in DATA["update"]["updates"]):
        return static(unquote(path[1:])) + ([("Transfer-Encoding", "chunked")],)
    if path.startswith("/images/") or path.startswith("/packages/"):
        return static(unquote(path[1:]))
    if h.host.startswith("graph."):
        return graph(h, path)
    if h.host.startswith("files.") and path in ("", "/"):
        return owncloud_login(h)
    if path == "/index.php/apps/files/ajax/newfolder.php":
        return owncloud_newfolder(h)
    if path.startswith("/remote.php/webdav"):
        return webdav(h, path, body)
    if path in ("/get", "/put", "/delete") or path.startswith("/redeem/"):
        method = h.params.get("method") or path.rsplit("/", 1)[-1]
        fn = SHOP.get(method)
        return h.json(fn(h, h.params) if fn else fail("Bilinmeyen metot: %s" % method))
    if path.startswith("/services/"):
        return soap_update(h, body)
    if path == "/getmsisdn.jsp":
        e = DATA["msisdn"].get(h.client_address[0]) or {"msisdn": "", "opreratorId": 0}
        STATE["msisdn_lookups"].append({"ip": h.client_address[0], "msisdn": e["msisdn"], "time": now()})
        return h.json({"msisdn": e["msisdn"], "opreratorId": e["opreratorId"]})
    if path == "/reftrack.php":
        STATE["referrers"].append({"referrer": h.params.get("referrer"), "method": h.command, "time": now()})
        return 200, "text/plain; charset=utf-8", b"OK\n"
    if path.startswith("/information/"):
        name = unquote(path[len("/information/"):])
        return static("pages/" + name, legal_page if name.endswith(".php") else None, h)
    return 404, "text/plain", b"Not found\n"

class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"
    timeout = 120

    def setup(self):
        super().setup()
        if isinstance(self.request, ssl.SSLSocket):
            self.request.do_handshake()

    def json(self, obj, code=200):
        return code, JSON_TYPE, json.dumps(obj, ensure_ascii=False).replace("{base}", self.base).encode("utf-8")

    def read_body(self):
        if self.headers.get("Transfer-Encoding", "").lower() == "chunked":
            out = b""
            while True:
                size = int(self.rfile.readline().split(b";")[0].strip() or b"0", 16)
                if not size:
                    while self.rfile.readline() not in (b"\r\n", b"\n", b""):
                        pass
                    return out
                out += self.rfile.read(size)
                self.rfile.readline()
        n = int(self.headers.get("Content-Length") or 0)
        return self.rfile.read(n) if n else b""

    def serve(self):
        try:
            body = self.read_body()
            url = urlsplit(self.path)
            self.host = (self.headers.get("Host") or "").split(":")[0].lower()
            self.base = "%s://%s" % (self.server.scheme, self.headers.get("Host") or self.host)
            self.params = parse_qs(url.query.encode("latin-1"))
            ctype = self.headers.get("Content-Type", "")
            self.parts = {}
            if "multipart/form-data" in ctype:
                self.parts = parse_multipart(body, ctype)
                self.params.update({k: txt(v) for k, v in self.parts.items() if k != "mPhotos"})
            elif body and ("urlencoded" in ctype or (not ctype and self.command == "POST")):
                self.params.update(parse_qs(body))
            if self.params.get("method") in ARGS.slow:
                time.sleep(1)
            with LOCK:
                res = route(self, url.path, body)
        except Exception:
            traceback.print_exc()
            res = 500, "text/plain", b"Internal error\n"
        code, ctype, payload, headers = (res + ([],))[:4]
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        chunked = ("Transfer-Encoding", "chunked") in headers
        if not chunked:
            self.send_header("Content-Length", str(len(payload)))
        self.send_header("Cache-Control", "no-store")
        for k, v in headers:
            self.send_header(k, v)
        self.end_headers()
        if self.command != "HEAD":
            self.wfile.write(b"%x\r\n%s\r\n0\r\n\r\n" % (len(payload), payload) if chunked else payload)

    do_GET = do_POST = do_PUT = do_DELETE = do_HEAD = do_MKCOL = do_PROPFIND = serve

class Server(ThreadingHTTPServer):
    daemon_threads = True
    allow_reuse_address = True

    def __init__(self, addr, scheme):
        super().__init__(addr, Handler)
        self.scheme = scheme

    def server_bind(self):
        socketserver.TCPServer.server_bind(self)
        self.server_name, self.server_port = self.server_address[:2]

    def handle_error(self, request, client_address):
        print("connection from %s: %s" % (client_address[0], sys.exc_info()[1]), file=sys.stderr)

def main():
    global ARGS
    ap = argparse.ArgumentParser(description="Stand-in server for every backend the app calls.")
    ap.add_argument("--ip", required=True)
    ap.add_argument("--cert", required=True, help="PEM file holding the certificate and its key")
    ap.add_argument("--http-port", type=int, default=80)
    ap.add_argument("--https-port", type=int, default=443)
    ap.add_argument("--data", help="overlay folder: its data files replace those of the same name")
    ap.add_argument("--files", help="where WebDAV uploads are stored (default: a temp dir)")
    ap.add_argument("--paid", action="store_true", help="billing stand-ins answer paid")
    ap.add_argument("--slow", action="append", default=[], metavar="METHOD",
                    help="shop method answered a second late, as over a slow network (may repeat)")
    ARGS = ap.parse_args()
    ARGS.files = ARGS.files or tempfile.mkdtemp(prefix="stub-files-")
    os.makedirs(ARGS.files, exist_ok=True)
    load_data()
    ctx = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    ctx.load_cert_chain(ARGS.cert)
    servers = [Server((ARGS.ip, ARGS.http_port), "http"), Server((ARGS.ip, ARGS.https_port), "https")]
    servers[1].socket = ctx.wrap_socket(servers[1].socket, server_side=True, do_handshake_on_connect=False)
    threads = [threading.Thread(target=s.serve_forever, daemon=True) for s in servers]
    for t in threads:
        t.start()
    print("READY", flush=True)
    try:
        for t in threads:
            t.join()
    except KeyboardInterrupt:
        pass

if __name__ == "__main__":
    main()
