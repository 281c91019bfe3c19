{"promo": {"url": "https://www.gallery-app.example/artguidebanner", "image": "/img/banner.png"}}
