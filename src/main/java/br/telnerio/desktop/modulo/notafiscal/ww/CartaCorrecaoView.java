/*
 * Form panel for entering a CartaCorrecao, with two required fields: a date-time field that
 * defaults to the current date and time, and a description text area capped at 1000 characters.
 * The description also needs a minimum length. initComponents places both fields on one UnicoForm
 * and makes the date-time field the panel's default component. The description validator rejects a
 * short value by throwing UnicoMensagemUsuarioException.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.CartaCorrecao;
import br.telnerio.desktop.UnicoDateTimeField;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormComponent;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoValidadorListener;

import unnamed.XorStringDecoderA;

public class CartaCorrecaoView
        extends UnicoFormPanel<CartaCorrecao>{

    public static final long serialVersionUID = 6613539009205925321L;

    private UnicoDateTimeField txtDataHora;
    private UnicoTextArea txtDescricao;

    public CartaCorrecaoView() {
        initComponents();
    }

    private void initComponents(){
        UnicoForm form = new UnicoForm("");

        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                getTxtDataHora(), 20, true);
        form.addFormComponente("", XorStringDecoderA.decode(""), getTxtDescricao(), 100, 10, true);

        add(XorStringDecoderA.decode(""), form,true);

        setComponentDefault(getTxtDataHora());
    }

    public UnicoDateTimeField getTxtDataHora() {
        if(txtDataHora==null){
            txtDataHora = new UnicoDateTimeField(XorStringDecoderA.decode(""));
            // The default is read once, when the field is first created, so it holds that moment's
            // date and time rather than the time the form is later shown.
            txtDataHora.setValorDefault(DataHoraFactory.getDataHora());
            txtDataHora.setObrigatorio(true);
        }

        return txtDataHora;
    }

    public UnicoTextArea getTxtDescricao() {
        if(txtDescricao==null){
            txtDescricao = new UnicoTextArea(XorStringDecoderA.decode(""),false);
            txtDescricao.setTamanhoMaximo(1000);
            txtDescricao.setObrigatorio(true);

            // the description must have at least 15 characters
            txtDescricao.addValidador(new UnicoValidadorListener() {
                @Override
                public void validaCampo(UnicoFormComponent component, String valor) throws UnicoMensagemUsuarioException {
                    // For example, a 14-character description fails here and a 15-character one
                    // passes, while setTamanhoMaximo keeps the upper limit at 1000.
                    if(valor.length() < 15){
                        throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
                                XorStringDecoderA.decode(""));
                    }
                }
            });
        }

        return txtDescricao;
    }
}
