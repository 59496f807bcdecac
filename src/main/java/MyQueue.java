/**
 * Fixed-size circular FIFO of non-null objects: enQueue writes at rear and deQueue reads at front,
 * and each index wraps to 0 at the end of the array. count tells a full queue from an empty one
 * when front equals rear. Adding to a full queue throws, while taking from or peeking at an empty
 * queue returns null.
 */
public class MyQueue{
    //buffer
    private Object buffer[]=null;

    //队列头索引
    private int front=0;

    //队列尾索引
    private int rear=0;

    //队列元素个数
    private int count=0;

    //缺省构造函数
    public MyQueue(int nSize){
        // nSize must be positive. With 0, every enQueue fails as full.
        this.buffer=new Object[nSize];

        this.front=0;
        this.rear=0;
        this.count=0;
    }

    public boolean isEmpty(){
        return (this.count<=0);
    }

    public boolean isFull(){
        return (this.count>=this.buffer.length);
    }

    //入队列
    public void enQueue(Object newValue){
        if(newValue==null){
            throw new IllegalArgumentException("newValue");
        }

        if(this.isFull()){
            throw new IllegalStateException("queue full!");
        }

        //入数据
        this.buffer[this.rear]=newValue;

        //更新
        this.rear=(this.rear+1)%this.buffer.length;

        this.count++;
    }

    //出队列
    public Object deQueue(){
        if(this.isEmpty()){
            return null;
        }

        Object oRet=this.buffer[this.front];

        // Example with size 3: after adding a, b and c, rear has wrapped to 0 and count is 3. One
        // deQueue then returns a and moves front to 1.
        this.front=(this.front+1)%this.buffer.length;

        this.count--;

        return oRet;
    }

    //获取队列长度
    public int getCount(){
        return this.count;
    }

    //获取队列头部接单但不出列
    public Object getFront(){
        if(this.isEmpty()){
            return null;
        }

        return this.buffer[this.front];
    }

}
