package com.app.clm.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.app.clm.Puzzle;
import com.app.clm.R;
import com.app.clm.application.CLMApplication;
import com.app.clm.model.Categorias;
import com.app.clm.model.Hijos;
import com.app.clm.model.Municipio;
import com.app.clm.model.Provincia;
import com.app.clm.model.Puntos;

import java.io.File;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class ParseInputStream {

	public static void parseProvinces(final File stream, final Activity ctx,
			final Class<? extends Activity> activity) {

		final ArrayList<Provincia> list = new ArrayList<Provincia>();
		Provincia provincia = new Provincia("-1", ctx.getResources().getString(
				R.string.province), "prov");
		list.add(provincia);

		new AsyncTask<Void, Void, Void>() {

			boolean error = false;

			@Override
			protected Void doInBackground(Void... params) {
				try {
					DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory
							.newInstance();
					DocumentBuilder docBuilder;
					try {
						docBuilder = docBuilderFactory.newDocumentBuilder();
						Document doc = null;
						doc = docBuilder.parse(stream);
						doc.getDocumentElement().normalize();
						NodeList listOfPersons = doc
								.getElementsByTagName("item");
						for (int s = 0; s < listOfPersons.getLength(); s++) {
							
							Node firstPersonNode = listOfPersons.item(s);
							if (firstPersonNode.getNodeType() == Node.ELEMENT_NODE) {
								Element firstPersonElement = (Element) firstPersonNode;

								NodeList firstNameList = firstPersonElement
										.getElementsByTagName("id");
								Element firstNameElement = (Element) firstNameList
										.item(0);

								NodeList textFNList = firstNameElement
										.getChildNodes();
								String id = textFNList.item(0).getNodeValue()
										.trim();

								NodeList lastNameList = firstPersonElement
										.getElementsByTagName("name");
								Element lastNameElement = (Element) lastNameList
										.item(0);

								NodeList textLNList = lastNameElement
										.getChildNodes();
								String name = textLNList.item(0).getNodeValue()
										.trim().toUpperCase();

								NodeList ageList = firstPersonElement
										.getElementsByTagName("sigla");
								Element ageElement = (Element) ageList.item(0);

								NodeList textAgeList = ageElement
										.getChildNodes();
								String sigla = textAgeList.item(0)
										.getNodeValue().trim();

								Provincia provincia = new Provincia(id, name,
										sigla);
								list.add(provincia);
							}
						}
						CLMApplication.provincias = list;
						return null;
					} catch (SAXParseException err) {
						error = true;
					} catch (SAXException e) {
						Exception x = e.getException();
						((x == null) ? e : x).printStackTrace();
						error = true;
					} catch (Throwable t) {
						t.printStackTrace();
						error = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
					error = true;
				}
				return null;
			}

			protected void onPostExecute(Void result) {
				if (error)
					Toast.makeText(ctx, "Error cargando las provinvias",
							Toast.LENGTH_SHORT).show();
				else {
					ParseInputStream.parseMunicipios(new File(
							CLMApplication.clmFilesPath + "municipios.xml"),
							ctx, activity);

				}
			}

		}.execute();
	}

	public static void parsePuntos(final File stream, final Activity ctx,
			final Class<? extends Activity> activity) {

		final ArrayList<Puntos> list = new ArrayList<Puntos>();
		new AsyncTask<Void, Void, Void>() {

			boolean error = false;

			@Override
			protected Void doInBackground(Void... params) {
				try {
					DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory
							.newInstance();
					DocumentBuilder docBuilder;
					try {
						docBuilder = docBuilderFactory.newDocumentBuilder();
						Document doc = null;
						doc = docBuilder.parse(stream);
						doc.getDocumentElement().normalize();
						NodeList listOfPersons = doc
								.getElementsByTagName("item");
						for (int s = 0; s < listOfPersons.getLength(); s++) {
							ArrayList<String> imagenesAlternativas = new ArrayList<String>();
							String id = "", name = "", descripcion = "", latitud = "", longitud = "", path = "";
							String web = "", municipio = "", video = "", categoria = "", provincia_sigla = "";
							String direccion = "", codigoPostal = "";
							
							Node firstPersonNode = listOfPersons.item(s);
							if (firstPersonNode.getNodeType() != Node.ELEMENT_NODE) {
								continue;
							}
							Element firstPersonElement = (Element) firstPersonNode;

							try {
								NodeList firstNameList = firstPersonElement
										.getElementsByTagName("id");
								Element firstNameElement = (Element) firstNameList
										.item(0);

								NodeList textFNList = firstNameElement
										.getChildNodes();
								id = textFNList.item(0).getNodeValue().trim();
							} catch (Exception e) {
							}
							try {
								NodeList lastNameList = firstPersonElement
										.getElementsByTagName("name");
								Element lastNameElement = (Element) lastNameList
										.item(0);

								NodeList textLNList = lastNameElement
										.getChildNodes();
								name = textLNList.item(0).getNodeValue().trim();
							} catch (Exception e) {
							}
							try {
								NodeList ageList = firstPersonElement
										.getElementsByTagName("descripcion");
								Element ageElement = (Element) ageList.item(0);
								NodeList textAgeList = ageElement
										.getChildNodes();
								descripcion = textAgeList.item(0)
										.getNodeValue().trim();
							} catch (Exception e) {
							}

							try {
								NodeList latitudList = firstPersonElement
										.getElementsByTagName("latitud");
								Element latitudElement = (Element) latitudList
										.item(0);
								NodeList textLatitudList = latitudElement
										.getChildNodes();
								latitud = textLatitudList.item(0)
										.getNodeValue().trim();
							} catch (Exception e) {
							}

							try {
								NodeList longitudList = firstPersonElement
										.getElementsByTagName("longitud");
								Element longitudElement = (Element) longitudList
										.item(0);
								NodeList textLongitudList = longitudElement
										.getChildNodes();
								longitud = textLongitudList.item(0)
										.getNodeValue().trim();
							} catch (Exception e) {
							}

							try {
								NodeList pathList = firstPersonElement
										.getElementsByTagName("path");
								Element pathElement = (Element) pathList
										.item(0);
								NodeList textPathdList = pathElement
										.getChildNodes();
								path = textPathdList.item(0).getNodeValue()
										.trim();
							} catch (Exception e) {
							}

							try {
								
								NodeList hijosList = firstPersonElement
										.getElementsByTagName("imagenesSecundarias");
								for (int i = 0; i < hijosList.getLength(); i++){								
									Node hijoNode = hijosList.item(i);
									if (hijoNode.getNodeType() == Node.ELEMENT_NODE) {
										Element hijoElement = (Element) hijoNode;
										
										try{
											NodeList firstNameList = hijoElement
													.getElementsByTagName("item");
											for (int j = 0; j < firstNameList
													.getLength(); j++) {
												if (hijoElement.getNodeType() == Node.ELEMENT_NODE) {
													
													NodeList pathList = hijoElement
															.getElementsByTagName("path");
													Element pathElement = (Element) pathList
															.item(j);
													NodeList textPathdList = pathElement
															.getChildNodes();
													String imgAlt = textPathdList.item(0)
															.getNodeValue().trim();
													imagenesAlternativas.add(imgAlt);
												}
											}
										}
										catch(Exception e){
										}
									}
								}
							} catch (Exception e) {
							}

							try {
								NodeList webList = firstPersonElement
										.getElementsByTagName("web");
								Element webElement = (Element) webList.item(0);
								NodeList textWebdList = webElement
										.getChildNodes();
								web = textWebdList.item(0).getNodeValue()
										.trim();
							} catch (Exception e) {
							}

							try {
								NodeList municipioList = firstPersonElement
										.getElementsByTagName("municipio");
								Element municipioElement = (Element) municipioList
										.item(0);
								NodeList textMunicipioList = municipioElement
										.getChildNodes();
								municipio = textMunicipioList.item(0)
										.getNodeValue().trim();
							} catch (Exception e) {
							}

							try {
								NodeList videoList = firstPersonElement
										.getElementsByTagName("video");
								Element videoElement = (Element) videoList
										.item(0);
								NodeList textVideoList = videoElement
										.getChildNodes();
								video = textVideoList.item(0).getNodeValue()
										.trim();
							} catch (Exception e) {
							}

							try {
								NodeList categoriaList = firstPersonElement
										.getElementsByTagName("categoria");
								Element categoriaElement = (Element) categoriaList
										.item(0);
								NodeList textCategoriaList = categoriaElement
										.getChildNodes();
								categoria = textCategoriaList.item(0)
										.getNodeValue().trim();
							} catch (Exception e) {
							}

							try {
								NodeList categoriaList = firstPersonElement
										.getElementsByTagName("provincia_sigla");
								Element categoriaElement = (Element) categoriaList
										.item(0);
								NodeList textCategoriaList = categoriaElement
										.getChildNodes();
								provincia_sigla = textCategoriaList.item(0)
										.getNodeValue().trim();
							} catch (Exception e) {
							}

							try {
								NodeList categoriaList = firstPersonElement
										.getElementsByTagName("direccion");
								Element categoriaElement = (Element) categoriaList
										.item(0);
								NodeList textCategoriaList = categoriaElement
										.getChildNodes();
								direccion = textCategoriaList.item(0)
										.getNodeValue().trim();
							} catch (Exception e) {
							}

							try {
								NodeList categoriaList = firstPersonElement
										.getElementsByTagName("codigo_postal");
								Element categoriaElement = (Element) categoriaList
										.item(0);
								NodeList textCategoriaList = categoriaElement
										.getChildNodes();
								codigoPostal = textCategoriaList.item(0)
										.getNodeValue().trim();
							} catch (Exception e) {
							}

							Puntos punto = new Puntos(id, name, descripcion,
									latitud, longitud, path, imagenesAlternativas,
									web, municipio, video, categoria, provincia_sigla,
									direccion, codigoPostal);
							list.add(punto);

						}
						// Keep only points that have an id
						ArrayList<Puntos> listAux = new ArrayList<Puntos>();
						for (int i = 0; i < list.size(); i++) {
							if (list.get(i).getId() != null
									&& !list.get(i).getId().equals("")) {
								listAux.add(list.get(i));
							}
						}
						CLMApplication.puntos = listAux;
						return null;
					} catch (SAXParseException err) {
						error = true;
					} catch (SAXException e) {
						Exception x = e.getException();
						((x == null) ? e : x).printStackTrace();
						error = true;
					} catch (Throwable t) {
						t.printStackTrace();
						error = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
					error = true;
				}
				return null;
			}

			protected void onPostExecute(Void result) {
				if (!error && CLMApplication.puntos != null) {
					if (CLMApplication.puntos.size() == 0)
						Toast.makeText(ctx, "No se han encontrado planes",
								Toast.LENGTH_SHORT).show();
					else {
						Intent clmList = new Intent(ctx, activity);
						clmList.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						ctx.startActivity(clmList);
					}
				} else {
					Toast.makeText(ctx, "No se han podido cargar los planes",
							Toast.LENGTH_SHORT).show();
					if (!(ctx instanceof Puzzle)) {
						CLMApplication.goHome = true;
						ctx.finish();
					}
				}

			}

		}.execute();

	}

	public static void parseCategories(final File stream, final Activity ctx,
			final Class<? extends Activity> activity) {

		final ArrayList<Categorias> list = new ArrayList<Categorias>();
		Categorias categoria = new Categorias("-1", ctx.getResources()
				.getString(R.string.category), "", "", "",null);
		list.add(categoria);

		new AsyncTask<Void, Void, Void>() {

			boolean error = false;

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected Void doInBackground(Void... params) {
				try {
					DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory
							.newInstance();
					DocumentBuilder docBuilder;
					try {
						docBuilder = docBuilderFactory.newDocumentBuilder();
						Document doc = null;
						doc = docBuilder.parse(stream);
						doc.getDocumentElement().normalize();
						NodeList listOfPersons = doc
								.getElementsByTagName("item");
						for (int s = 0; s < listOfPersons.getLength(); s++) {
							String id = "", name = "", path = "", descripcion = "", padre = "";
							ArrayList<Hijos> hijos = new ArrayList<Hijos>();
							Node firstPersonNode = listOfPersons.item(s);
							if (firstPersonNode.getNodeType() == Node.ELEMENT_NODE) {
								Element firstPersonElement = (Element) firstPersonNode;

								try {
									NodeList firstNameList = firstPersonElement
											.getElementsByTagName("id");
									Element firstNameElement = (Element) firstNameList
											.item(0);

									NodeList textFNList = firstNameElement
											.getChildNodes();
									id = textFNList.item(0).getNodeValue()
											.trim();
								} catch (Exception e) {
								}

								try {
									NodeList lastNameList = firstPersonElement
											.getElementsByTagName("name");
									Element lastNameElement = (Element) lastNameList
											.item(0);

									NodeList textLNList = lastNameElement
											.getChildNodes();
									name = textLNList.item(0).getNodeValue()
											.trim().toUpperCase();
								} catch (Exception e) {
								}

								try {
									NodeList ageList = firstPersonElement
											.getElementsByTagName("path");
									Element ageElement = (Element) ageList
											.item(0);
									NodeList textAgeList = ageElement
											.getChildNodes();
									path = textAgeList.item(0).getNodeValue()
											.trim();
								} catch (Exception e) {
								}

								try {
									NodeList ageList = firstPersonElement
											.getElementsByTagName("descripcion");
									Element ageElement = (Element) ageList
											.item(0);
									NodeList textAgeList = ageElement
											.getChildNodes();
									descripcion = textAgeList.item(0)
											.getNodeValue().trim().toUpperCase();
								} catch (Exception e) {
								}

								try {
									NodeList ageList = firstPersonElement
											.getElementsByTagName("padre");
									Element ageElement = (Element) ageList
											.item(0);
									NodeList textAgeList = ageElement
											.getChildNodes();
									padre = textAgeList.item(0).getNodeValue()
											.trim();
								} catch (Exception e) {
								}
							}

							Categorias categoria = new Categorias(id, name,
									path, descripcion, padre, hijos);
							list.add(categoria);
						}
						// Fixed display order of the categories
						ArrayList<Categorias> listAux = new ArrayList<Categorias>();
						listAux.add(list.get(0));
						listAux.add(list.get(1));
						listAux.add(list.get(3));
						listAux.add(list.get(4));
						listAux.add(list.get(2));
						listAux.add(list.get(5));
						CLMApplication.categories = listAux;
						return null;
					} catch (SAXParseException err) {
						error = true;
					} catch (SAXException e) {
						Exception x = e.getException();
						((x == null) ? e : x).printStackTrace();
						error = true;
					} catch (Throwable t) {
						t.printStackTrace();
						error = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
					error = true;
				}
				return null;
			}

			protected void onPostExecute(Void result) {
				if (error)
					Toast.makeText(ctx, "Error cargando las categor\u00edas",
							Toast.LENGTH_SHORT).show();
				else {
					Intent clmList = new Intent(ctx, activity);
					clmList.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					ctx.startActivity(clmList);
					ctx.finish();
				}

			}

		}.execute();

	}

	public static void parseMunicipios(final File stream, final Activity ctx,
			final Class<? extends Activity> activity) {

		final ArrayList<Municipio> list = new ArrayList<Municipio>();

		new AsyncTask<Void, Void, Void>() {

			boolean error = false;

			@Override
			protected Void doInBackground(Void... params) {
				try {
					DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory
							.newInstance();
					DocumentBuilder docBuilder;
					try {
						docBuilder = docBuilderFactory.newDocumentBuilder();
						Document doc = null;
						doc = docBuilder.parse(stream);
						doc.getDocumentElement().normalize();
						NodeList listOfPersons = doc
								.getElementsByTagName("item");
						for (int s = 0; s < listOfPersons.getLength(); s++) {
							Node firstPersonNode = listOfPersons.item(s);
							if (firstPersonNode.getNodeType() == Node.ELEMENT_NODE) {
								Element firstPersonElement = (Element) firstPersonNode;
								NodeList firstNameList = firstPersonElement
										.getElementsByTagName("id");
								Element firstNameElement = (Element) firstNameList
										.item(0);

								NodeList textFNList = firstNameElement
										.getChildNodes();
								String id = textFNList.item(0).getNodeValue()
										.trim();

								NodeList lastNameList = firstPersonElement
										.getElementsByTagName("name");
								Element lastNameElement = (Element) lastNameList
										.item(0);

								NodeList textLNList = lastNameElement
										.getChildNodes();
								String name = textLNList.item(0).getNodeValue()
										.trim();

								Element ageElement = (Element) firstPersonElement
										.getElementsByTagName("sigla").item(0);
								NodeList textAgeList = ageElement
										.getChildNodes();
								String sigla = textAgeList.item(0)
										.getNodeValue().trim();

								NodeList provList = firstPersonElement
										.getElementsByTagName("provincia");
								Element provElement = (Element) provList.item(0);
								NodeList provAgeList = provElement
										.getChildNodes();
								String provincia = provAgeList.item(0)
										.getNodeValue().trim();

								provList = firstPersonElement
										.getElementsByTagName("provincia_id");
								Element provElement1 = (Element) provList
										.item(0);
								provAgeList = provElement1.getChildNodes();
								String provincia_id = provAgeList.item(0)
										.getNodeValue().trim();

								Municipio municipio = new Municipio(id, name,
										sigla, provincia, provincia_id);
								list.add(municipio);
							}
						}
						CLMApplication.municipios = list;
						return null;
					} catch (SAXParseException err) {
						error = true;
					} catch (SAXException e) {
						Exception x = e.getException();
						((x == null) ? e : x).printStackTrace();
						error = true;
					} catch (Throwable t) {
						t.printStackTrace();
						error = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
					error = true;
				}
				return null;
			}

			protected void onPostExecute(Void result) {
				if (error)
					Toast.makeText(ctx, "Error parsing xml", Toast.LENGTH_SHORT)
							.show();
				else {

					ParseInputStream.parseCategories(new File(
							CLMApplication.clmFilesPath + "categorias.xml"),
							ctx, activity);
				}
			}

		}.execute();

	}
}
