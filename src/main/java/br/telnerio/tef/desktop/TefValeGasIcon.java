/*
 * Gas voucher icon button: image and label only, and null where the recharge icon passes its
 * receipt factory.
 */
package br.telnerio.tef.desktop;

public class TefValeGasIcon extends TefIconButton<Object> {

    public TefValeGasIcon() {
        super("/botijao.png","Vale gás",null);
    }
    
}
