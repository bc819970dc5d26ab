/*
 * Turns a geocoding JSON reply into Address objects. A null reply, a status other than "OK", an
 * empty "results" array or any JSONException makes it return null instead of a list. A result is
 * kept only if one of its address components has the type "postal_code". Each kept result gives
 * its formatted address, that postal code, and the latitude and longitude from geometry.location
 * as strings.
 */
package com.app.clm.utils;

import com.app.clm.model.Address;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseJsonAddress {
	
	public static ArrayList<Address> getAddresses(JSONObject json) {
		
		ArrayList<Address> addressList = new ArrayList<Address>();

		if (json == null) {
			addressList = null;
		} else {

			try {

				String status = json.getString("status");
				if (!status.equalsIgnoreCase("OK")) {
					addressList = null;
				} else {

					JSONArray jResultados = json.getJSONArray("results");
					if (jResultados.length() <= 0) {
						addressList = null;
					} else {
						String address = "";
						String postal_code = "";
						String lat = "";
						String lon = "";

						//seleccionamos cada lugar
						for (int lugar = 0; lugar < jResultados.length(); lugar++) {
							// Reset for each result so values from an earlier place do not carry
							// over.
							postal_code = "";
							lat = "";
							lon = "";

							JSONObject jLugar = jResultados.getJSONObject(lugar);
							//seleccionamos el componente de la direccion
							JSONArray jCompAddress = jLugar.getJSONArray("address_components");

							//comprobamos que tenga codigo postal ---------------------------
							boolean codigoPostal = false;
							for (int j = 0; j < jCompAddress.length(); j++) {

								JSONObject jCompAddressAt = jCompAddress.getJSONObject(j);
								JSONArray jTipos = jCompAddressAt.getJSONArray("types");

								// If several components are postal codes, the last one found wins.
								for (int k = 0; k < jTipos.length(); k++) {
									if (jTipos.getString(k).equalsIgnoreCase("postal_code")) {
										codigoPostal = true;
										postal_code = jCompAddressAt.getString("long_name");
									}

								}
							}
							//fin ------------------------------------------------------------

							//si el lugar tiene codigo postal registramos la direccion completa
							if (codigoPostal) {

								//ogtenemos la direccion completa
								address = jLugar.getString("formatted_address");
								try {
									// Decoding errors are only logged, and address keeps its
									// undecoded value.
									address = URLDecoder.decode(address, "ISO-8859-1");
								} catch (Exception e) {
									e.printStackTrace();
								}

								//obtenemos la latitud y la longitud
								JSONObject jGeometria = jLugar.getJSONObject("geometry");
								if (jGeometria != null) {
									JSONObject jLocalizacion = jGeometria.getJSONObject("location");
									if (jLocalizacion != null) {
										lat = jLocalizacion.getString("lat");
										lon = jLocalizacion.getString("lng");

									}
								}
								// A reply whose results all lack a postal code yields an empty
								// list, not null.
								Address add = new Address(address, postal_code, lat, lon);
								addressList.add(add);
								System.out.println(address);
							}
						}
					}

				}

			} catch (JSONException e) {
				e.printStackTrace();
				addressList = null;
			}
		}
		return addressList;

	}
}
