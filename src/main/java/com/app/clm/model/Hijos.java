package com.app.clm.model;

/**Child of a category (Categorias.getHijos)
 *
 */

public class Hijos {
}
