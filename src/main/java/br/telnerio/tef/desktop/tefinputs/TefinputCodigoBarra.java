/*
 * Manual barcode entry with several possible masks: the buffer is sized for the longest mask, and
 * after each digit the input limit and the display mask are chosen from the text typed so far. An
 * optional validator reports valid or invalid through the UniTefView after every change, and
 * getValor puts the MANUAL barcode id and a colon in front of the digits.
 */
package br.telnerio.tef.desktop.tefinputs;

import br.telnerio.tef.domain.enums.TefCodigoBarras;
import br.telnerio.tef.domain.model.TefLeitura;
import br.telnerio.tef.domain.port.TefLeituraValidador;
import br.telnerio.tef.domain.port.TefMultiplasMascaras;
import br.telnerio.tef.domain.port.UniTefView;

import java.text.ParseException;

import javax.swing.text.MaskFormatter;

public class TefinputCodigoBarra extends TefInput {

    private final MaskFormatter[] formatadores;
    private final UniTefView view;
    private final TefLeituraValidador validador;
    private final TefMultiplasMascaras multiplasMascaras;

    public TefinputCodigoBarra(UniTefView view, TefLeitura leitura) {
        super(leitura.getMultiplasMascaras().getMaiorTamanho());
        this.view = view;
        this.validador = leitura.getValidador();
        this.multiplasMascaras = leitura.getMultiplasMascaras();
        this.formatadores = toMask();
    }

    @Override
    public String getValor() {
       return String.join(":", TefCodigoBarras.MANUAL.getId().toString(), getString());
    }

    @Override
    public void add(char chr) {
        // super.add runs first, so getString already holds the new digit when the limit is
        // recomputed; a rejected character leaves the text as it was, and the limit is recomputed
        // from that same text.
        super.add(chr);
        setTamanho(multiplasMascaras.getTamanho(getString()));
    }

    @Override
    public String formatar() {
        if(offset == 0) {
            return "";
        }
        String conteudo = getString();
        // Index into formatadores, which follows the order of getMascaras().
        int indice = multiplasMascaras.getMascara(conteudo);
        try {
            return recortar(formatadores[indice].valueToString(conteudo));
        } catch (ParseException e) {
            setException(e);
            return conteudo;
        }
    }

    @Override
    public boolean isCharValido(char chr) {
        return Character.isDigit(chr);
    }

    @Override
    protected void validarConteudo() {
        if(validador != null) {
            if(validador.isValido(getString())) {
                view.exibirMensagem(validador.getMensagemValido(), true, false, false);
            } else {
                view.exibirMensagem(validador.getMensagemInvalido(), true, false, false);
            }
        }
    }

    private String recortar(String texto) {
        int utltimoDigito = 0;
        // Scans backward for the last digit but stops before index 0, so position 0 is never
        // checked; if no digit is found, the cut falls at 1.
        for(int i = texto.length() - 1; i > 0 && utltimoDigito == 0; i--) {
            if(Character.isDigit(texto.charAt(i))) {
                utltimoDigito = i;
            }
        }
        utltimoDigito ++;
        //mantém o separador decimal e a posição seguinte, caso seja usado
        if(utltimoDigito < texto.length() && texto.charAt(utltimoDigito) == '.') {
            utltimoDigito += 2;
        }
        return texto.substring(0, utltimoDigito);
    }

    private MaskFormatter[] toMask() {
        String[] mascaras = multiplasMascaras.getMascaras();
        MaskFormatter[] formatters = new MaskFormatter[mascaras.length];
        for(int i = 0; i < mascaras.length; i++) {
            try {
                formatters[i] = new MaskFormatter(mascaras[i]);
                formatters[i].setValueContainsLiteralCharacters(false);
            } catch (ParseException e) {
                setException(e);
                // Stops at the first bad mask, so that entry and every later one stay null, and
                // the error is kept in getException.
                break;
            }
        }
        return formatters;
    }

}
