<!DOCTYPE html>
<html><head><meta charset="utf-8"><title>Ön Bilgilendirme Formu</title></head>
<body>
<h1>Ön Bilgilendirme Formu</h1>
<p>Sipariş No: <b>{{orderID}}</b> &nbsp; Tarih: {{Order_Date}}</p>
<h2>Alıcı</h2>
<p>{{buyer}}<br>Teslimat adresi: {{delivery}}<br>Fatura adresi: {{billing}}</p>
<h2>Ürünler</h2>
<table border="1" cellpadding="4"><tr><th>Ürün</th><th>Boyut</th><th>Adet</th></tr>
{{items}}
</table>
<p>İndirimli ürün tutarı: {{Indirimli}} TL<br>Kargo: {{Kargo}} TL<br><b>Toplam: {{Toplam}} TL</b></p>
<p>Cayma hakkı: kişiye özel üretilen ürünlerde cayma hakkı kullanılamaz.</p>
</body></html>
