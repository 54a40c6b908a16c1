/*
 * Form panel for editing a UnisyncPonto, with fields host, porta, nome, idFilial, ponto and the
 * local checkbox. The constructor runs initComponent, which adds each field to one UnicoForm
 * through lazy getters that create the field on first call and mark it required. The local
 * checkbox is added only when the query in contexto returns no row, so the form's layout depends
 * on the data present when the panel is built.
 */
package br.telnerio.desktop.modulo.unisync.view;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.pojo.UnisyncPonto;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextField;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import unnamed.iIIiIiiiiIiIi;

public class UnisyncPontoView extends UnicoFormPanel<UnisyncPonto> {

    private UnicoTextField host;
    private UnicoNumberField porta;
    private UnicoTextField nome;
    private UnicoNumberField idFilial;
    private UnicoNumberField ponto;
    private UnicoCheckBox local;

    public UnisyncPontoView() {
        initComponent();
    }

    private void initComponent() {
        UnicoForm form = new UnicoForm(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
        // Fields are added in display order; the numeric argument differs per field, from 50 for
        // the name down to 3 for idFilial.
        form.addFormComponente(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""), getHost(), 30, true);
        form.addFormComponente(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""), getPorta(), 10, true);
        form.addFormComponente(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""), getNomePonto(), 50, false);
        form.addFormComponente(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""), getIdFilial(), 3, true);
        form.addFormComponente(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""), getPonto(), 30, false);
        // contexto runs a query on every construction; when it finds a row, this method never adds
        // the checkbox, though getLocal can still create it.
        if (!contexto()){
            form.addFormComponente(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), null, getLocal(), 30, true);
        }

        add(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), form, true);
    }

    /**
     * Like the other getters, this creates the component on the first call and returns that same
     * instance afterwards; unlike them, it is not marked required.
     */
    public UnicoCheckBox getLocal(){
        if(local==null){
            local=new UnicoCheckBox(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
            local.setText(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
            local.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {

                }
            });
        }
        return local;
    }

    public UnicoTextField getNomePonto(){
        if(nome==null){
            nome=new UnicoTextField(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
            nome.setObrigatorio(true);
        }
        return nome;
    }

    public UnicoNumberField getPorta(){
        if(porta==null){
            porta = new UnicoNumberField(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
            porta.setObrigatorio(true);
        }
        return porta;
    }

    public UnicoTextField getHost() {
        if(host==null){
            host=new UnicoTextField(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
            host.setObrigatorio(true);
        }
        return host;
    }

    public UnicoNumberField getIdFilial(){
        if(idFilial==null){
            idFilial=new UnicoNumberField(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
            idFilial.setObrigatorio(true);
        }
        return idFilial;
    }

    public UnicoNumberField getPonto(){
        if(ponto==null){
            ponto=new UnicoNumberField(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
            ponto.setObrigatorio(true);
        }
        return ponto;
    }

    /**
     * Returns true when the query yields at least one row, reading only the first; the result is
     * kept in a local variable so the Sql can be closed before returning.
     */
    private boolean contexto(){
        USelect select=new USelect(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
        select.add(new ColunaSQL(""));
        Sql sql=new Sql(select);
        sql.executaQuery();
        boolean next=sql.next();
        sql.close();
        return next;
    }

}
